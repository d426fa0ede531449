/*
 * Builds PWTrail update rows from maps of PW uuid to end data. Each public entry point queries
 * PWTrail twice, once filtered on aEndPw and once on zEndPW, then builds rows with number 0 for
 * the A end and 1 for the Z end. The by-PW entry point hands both trail maps to
 * PwTrailChgToLinkHandlerChildByPw. The IPRAN path goes from PW uuid to IPInterface, then to
 * ServiceAccessPoint by binding LTP, then to FixedNetworkLTP. The VUNI path finds the
 * ServiceAccessPoint directly by resId. The port name comes from FixedNetworkLTP and falls back to
 * the ServiceAccessPoint name.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

public class PwTrailChgToLinkHandlerChild
{
    // logger
    private static final Logger LOGGER = OssLogFactory
        .getLogger(PwTrailChgToLinkHandlerChild.class);

    private static final int NUM_TWO = 2;

    /**
     * 更新PW的相关属性
     * @param pwUuid2IpIntUuidMap ：pwUuid与ipIntUuid的映射
     * @param updateDatas 更新的PW集合
     */
    public void updatePwTrailPropertys(Map<String, String> pwUuid2IpIntUuidMap,
        List<Map<String, Object>> updateDatas)
    {
        // 获取PWTRAIL的ResId
        // 根据PW Uuid获取PwResId
        // aEndPw
        Map<String, Map<String, Object>> pwTrailA =
            getPwTrailMapByPwResInsId("aEndPw",
                pwUuid2IpIntUuidMap.keySet());
        // zEndPw
        Map<String, Map<String, Object>> pwTrailZ =
            getPwTrailMapByPwResInsId("zEndPW",
                pwUuid2IpIntUuidMap.keySet());

        // A and Z rows are built in separate calls. A trail whose two ends are both in the map
        // therefore yields two rows with the same commonuuid, one with a-prefixed fields and one
        // with z-prefixed fields.
        updateDatasByPwTrailMap(pwTrailA, pwUuid2IpIntUuidMap, updateDatas,
            0);
        updateDatasByPwTrailMap(pwTrailZ, pwUuid2IpIntUuidMap, updateDatas,
            1);
    }

    /**
     * 更新PW的相关属性
     * @param pwUuid2IpIntUuidMap ipran（pwUuid2IpIntUuidMap）
     * @param ptnPwUuid2VuniUuidMap ptn（ptnPwUuid2VuniUuidMap）
     * @param vuniUuid2VuniCommonuuidMap ptnIpran(VuniUuid2VuniCommonuuidMap）
     * @param updateDatas 更新的PW集合
     */
    public void updatePwTrailPropertysByPw(
        Map<String, String> pwUuid2IpIntUuidMap,
        Map<String, String> ptnPwUuid2VuniUuidMap,
        Map<String, String> vuniUuid2VuniCommonuuidMap,
        List<Map<String, Object>> updateDatas)
    {
        // 获取PWTRAIL的ResId
        // 根据PW Uuid获取PwResId 
        Set<String> uuidSet = Sets.newHashSet();
        // The union of IPRAN and PTN PW uuids drives a single PWTrail query per end. A trail is
        // found whether its end PW was resolved through an IP interface or through a VUNI.
        uuidSet.addAll(pwUuid2IpIntUuidMap.keySet());
        uuidSet.addAll(ptnPwUuid2VuniUuidMap.keySet());

        // The three maps reach the handler only through this list, so the add order fixes which
        // map sits at which index: 0 IPRAN, 1 PTN, 2 VUNI-to-common.
        List<Map<String, String>> mapList = Lists.newArrayList();
        mapList.add(pwUuid2IpIntUuidMap);
        mapList.add(ptnPwUuid2VuniUuidMap);
        mapList.add(vuniUuid2VuniCommonuuidMap);

        // aEndPw
        Map<String, Map<String, Object>> pwTrailA =
            getPwTrailMapByPwResInsId("aEndPw",
                uuidSet);
        // zEndPw
        Map<String, Map<String, Object>> pwTrailZ =
            getPwTrailMapByPwResInsId("zEndPW",
                uuidSet);
        PwTrailChgToLinkHandlerChildByPw pwTrailChgToLinkHandlerChildByPw = new PwTrailChgToLinkHandlerChildByPw();
        pwTrailChgToLinkHandlerChildByPw.updateDatasByPwTrailMapByPw(
            pwTrailA, mapList, updateDatas, 0);
        pwTrailChgToLinkHandlerChildByPw.updateDatasByPwTrailMapByPw(
            pwTrailZ, mapList, updateDatas, 1);
    }

    /**
     * 更新PW的相关属性
     * @param ptnPwUuid2VuniUuidMap ptn（ptnPwUuid2VuniUuidMap）
     * @param vuniUuid2VuniCommonuuidMap ptn（VuniUuid2VuniCommonuuidMap）
     * @param updateDatas 更新的PW集合
     */
    public void updatePwTrailPropertysByVuni(
        Map<String, String> ptnPwUuid2VuniUuidMap,
        Map<String, String> vuniUuid2VuniCommonuuidMap,
        List<Map<String, Object>> updateDatas)
    {
        // 获取PWTRAIL的ResId
        // 根据PW Uuid获取PwResId
        // aEndPw
        Map<String, Map<String, Object>> pwTrailA =
            getPwTrailMapByPwResInsId("aEndPw",
                ptnPwUuid2VuniUuidMap.keySet());
        // zEndPw
        Map<String, Map<String, Object>> pwTrailZ =
            getPwTrailMapByPwResInsId("zEndPW",
                ptnPwUuid2VuniUuidMap.keySet());

        // Unlike the IPRAN path, this path needs the second map while building rows, to turn each
        // VUNI uuid into the resId of its ServiceAccessPoint.
        updateDatasByPwTrailMapByVuni(pwTrailA, ptnPwUuid2VuniUuidMap,
            vuniUuid2VuniCommonuuidMap,
            updateDatas, 0);
        updateDatasByPwTrailMapByVuni(pwTrailZ, ptnPwUuid2VuniUuidMap,
            vuniUuid2VuniCommonuuidMap,
            updateDatas, 1);
    }

    /**
     * Finds PWTrails whose filterProperty (aEndPw or zEndPW) is among the given PW uuids, and
     * fetches only commonuuid and both end fields. These spellings, including the capital W in
     * zEndPW, must match the reads in the row builders.
     */
    private Map<String, Map<String, Object>> getPwTrailMapByPwResInsId(
        String filterProperty, Set<String> pwResInsId)
    {
        List<String> pwTrailPropertyList = Arrays.asList("commonuuid","aEndPw", "zEndPW");
        return PerfInvQuery
            .queryByIds(EnumAnlyResType.PWTrail.toString(),
                pwResInsId, filterProperty,
                pwTrailPropertyList);
    }

    /**
     * For each trail, takes the PW uuid of the end chosen by number and maps it to an IP interface
     * uuid, skipping the trail when that fails. Otherwise it follows the interface to its
     * ServiceAccessPoint and port and adds one update row. A number other than 0 or 1 leaves endPw
     * null, so the trail is skipped unless the map has a null key.
     */
    private void updateDatasByPwTrailMap(final Map<String, Map<String, Object>> pwTrailMap,
        Map<String, String> pwUuid2IpIntUuidMap,
        List<Map<String, Object>> updateDatas, int number)
    {
        // 获取到PW关联的A、Z端
        for (Entry<String, Map<String, Object>> entry : pwTrailMap
            .entrySet())
        {
            String endPw = null;
            if (number == 0)
            {
                // toString is called directly, so every returned trail must carry the selected end
                // field.
                endPw = entry.getValue().get("aEndPw").toString();
            }
            else if (number == 1)
            {
                endPw = entry.getValue().get("zEndPW").toString();
            }

            String ipIntUuid = getIpIntUuid(endPw, pwUuid2IpIntUuidMap);
            if (ipIntUuid == null)
            {
                continue;
            }
            // One query per trail end, since this lookup takes a single uuid.
            Map<String, Map<String, Object>> ipInterfaceMap =
                getIpInterfaceMapByPwResInsId(ipIntUuid);

            // 根据dsrcResId去RSS查询
            String dsrcResId = null;
            Object ismonitored = null;
            // If the query returns several rows, the last one iterated supplies both values. With
            // no rows, both stay null.
            for (Entry<String, Map<String, Object>> entryInt : ipInterfaceMap
                .entrySet())
            {
                dsrcResId = entryInt.getValue().get("dsrcResID").toString();
                ismonitored =
                    entryInt.getValue().get("ismonitored").toString();
            }

            // 获取ServiceAccessPoint的map集合
            Map<String, Map<String, Object>> rssSapMaps =
                getServiceAccessPointMap(FdnUtil.deleteEm(dsrcResId));

            // 获取EthVlan refPortNativeId
            String[] rssSapProperty = getRssSapProperty(rssSapMaps);
            // Array positions are fixed by getRssSapProperty: 0 is Eth.vlan, 1 is refPortNativeId
            // and 2 is name.
            String ethVlan = rssSapProperty[0];
            String refPortNativeId = rssSapProperty[1];
            String rssSapname = rssSapProperty[2];

            // name取FixedNetworkLTP的名称，如果该名称不存在，则name = ServiceAccessPoint.name
            Map<String, Map<String, Object>> rssFixedNetLtpMaps =
                getFixedNetworkLtpMap(refPortNativeId);
            String rssFixName = getRssFixedNetLtpProperty(rssFixedNetLtpMaps);
            // Example: a FixedNetworkLTP without a name and a SAP named P1 give aEndPortName (or
            // zEndPortName) P1. If both names are absent, the port name stays null.
            if (rssFixName == null)
            {
                rssFixName = rssSapname;
            }

            // 组装更新数据
            String commonuuid = entry.getValue().get("commonuuid").toString();
            LOGGER.warn("PwTrailChgHandler updateDatasByPwTrailMap. commonuuid={}",
                commonuuid);
            // commonuuid identifies the trail row to update, and the prefix chosen by number keeps
            // A and Z fields apart. For example, number 1 with interface IP1 gives {commonuuid,
            // zInterfaceID: IP1, zEndVlanID, zEndPortName}.
            Map<String, Object> updateDataMap = Maps.newHashMap();
            updateDataMap.put("commonuuid", commonuuid);
            if (number == 0)
            {
                updateDataMap.put("aInterfaceID", ipIntUuid);
                updateDataMap.put("aEndVlanID", ethVlan);
                updateDataMap.put("aEndPortName", rssFixName);
            }
            else if (number == 1)
            {
                updateDataMap.put("zInterfaceID", ipIntUuid);
                updateDataMap.put("zEndVlanID", ethVlan);
                updateDataMap.put("zEndPortName", rssFixName);
            }

            LOGGER
                .warn("PwTrailChgHandler updateDatasByPwTrailMap. ipIntUuid={}, ethVlan ={}, rssFixName ={}",
                    ipIntUuid, ethVlan, rssFixName);

            // Adds ismonitored only when it resolves to 1, so a row for an unmonitored interface
            // has no ismonitored key at all.
            updateIsmonitored(ismonitored, updateDataMap);

            updateDatas.add(updateDataMap);
        }
    }

    /**
     * Same end selection as the IPRAN builder, but a missing VUNI uuid skips the trail through the
     * if block. The ServiceAccessPoint is looked up by the resId taken from
     * vuniUuid2VuniCommonuuidMap. Rows carry only VLAN and port name, with no interface id and no
     * ismonitored.
     */
    private void updateDatasByPwTrailMapByVuni(final Map<String, Map<String, Object>> pwTrailMap,
        Map<String, String> ptnPwUuid2VuniUuidMap,
        Map<String, String> vuniUuid2VuniCommonuuidMap,
        List<Map<String, Object>> updateDatas, int number)
    {
        // 获取到PW关联的A、Z端
        for (Entry<String, Map<String, Object>> entry : pwTrailMap
            .entrySet())
        {
            String endPw = null;
            if (number == 0)
            {
                endPw = entry.getValue().get("aEndPw").toString();
            }
            else if (number == 1)
            {
                endPw = entry.getValue().get("zEndPW").toString();
            }

            // getIpIntUuid is a plain key lookup, so it serves here to map a PW uuid to a VUNI
            // uuid.
            String vuniUuid = getIpIntUuid(endPw, ptnPwUuid2VuniUuidMap);
            Map<String, Map<String, Object>> rssSapMaps = null;
            if (vuniUuid != null)
            {
                // 获取ServiceAccessPoint的map集合
                rssSapMaps = getServiceAccessPointMapByResId(
                    vuniUuid2VuniCommonuuidMap.get(vuniUuid));

                // 获取EthVlan refPortNativeId
                String[] rssSapProperty = getRssSapProperty(rssSapMaps);
                String ethVlan = rssSapProperty[0];
                String refPortNativeId = rssSapProperty[1];
                String rssSapname = rssSapProperty[2];

                // name取FixedNetworkLTP的名称，如果该名称不存在，则name = ServiceAccessPoint.name
                Map<String, Map<String, Object>> rssFixedNetLtpMaps =
                    getFixedNetworkLtpMap(refPortNativeId);
                String rssFixName =
                    getRssFixedNetLtpProperty(rssFixedNetLtpMaps);
                if (rssFixName == null)
                {
                    rssFixName = rssSapname;
                }

                // 组装更新数据
                String commonuuid =
                    entry.getValue().get("commonuuid").toString();
                LOGGER
                    .warn("PwTrailChgHandler updateDatasByPwTrailMapByVuni. commonuuid={}",
                        commonuuid);
                Map<String, Object> updateDataMap = Maps.newHashMap();
                updateDataMap.put("commonuuid", commonuuid);
                if (number == 0)
                {
                    updateDataMap.put("aEndVlanID", ethVlan);
                    updateDataMap.put("aEndPortName", rssFixName);
                }
                else if (number == 1)
                {
                    updateDataMap.put("zEndVlanID", ethVlan);
                    updateDataMap.put("zEndPortName", rssFixName);
                }

                LOGGER
                    .warn("PwTrailChgHandler updateDatasByPwTrailMapByVuni. "
                        + "vuniUuid={}, ethVlan ={}, rssFixName ={}", vuniUuid,
                        ethVlan, rssFixName);
                updateDatas.add(updateDataMap);
            }

        }
    }

    /**
     * Scans every entry and returns the value whose key equals endPw, or null when none does. Map
     * keys are unique, so at most one entry matches. Objects.equals lets a null endPw match only a
     * null key.
     */
    protected String getIpIntUuid(String endPw,
        Map<String, String> pwUuid2IpIntUuidMap)
    {
        // 获取IPINTUUID
        String ipIntUuid = null;
        for (Entry<String, String> entryLink : pwUuid2IpIntUuidMap.entrySet())
        {
            if (Objects.equals(endPw, entryLink.getKey()))
            {
                ipIntUuid = entryLink.getValue();
            }
        }
        return ipIntUuid;
    }

    /**
     * 根据ipIntUuid查询IpInterface的属性
     * @param ipIntUuid ：ipIntUuid
     */
    protected Map<String, Map<String, Object>> getIpInterfaceMapByPwResInsId(
        String ipIntUuid)
    {
        // Wraps the single uuid in a set because queryByIds takes a collection. The query matches
        // on uuid and returns commonuuid, dsrcResID and ismonitored.
        Set<String> ipIntUuidSet = Sets.newHashSet(ipIntUuid);
        List<String> ipIntPropertyList =
            Arrays.asList("commonuuid", "dsrcResID", "ismonitored");
        return PerfInvQuery.queryByIds(
            EnumAnlyResType.IPInterface.toString(), ipIntUuidSet, "uuid",
            ipIntPropertyList);
    }

    /**
     * 获取ServiceAccessPoint的Map集合
     * @param dsrcResId ：dsrcResId
     */
    protected Map<String, Map<String, Object>> getServiceAccessPointMap(
        String dsrcResId)
    {
        Set<String> dsrcResIdSet = Sets.newHashSet();
        dsrcResIdSet.add(dsrcResId);

        // The SAP is matched on refBindingLTPNativeId, which the caller fills with the interface's
        // dsrcResID after FdnUtil.deleteEm. The list result is rekeyed by resId.
        Map<String, Map<String, Object>> serviceAccessPointResultMap =
            RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.ServiceAccessPoint.toString(),
                dsrcResIdSet, "refBindingLTPNativeId",
                Arrays.asList("resId", "Eth.vlan",
                    "refPortNativeId", "name", "refBindingLTPNativeId"),
                Arrays.asList("refPortNativeId", "refBindingLTPNativeId")),
                "resId");

        return serviceAccessPointResultMap;

    }

    /**
     * 根据resId获取ServiceAccessPoint的Map集合
     * @param vuniCommonuuid ：vuniCommonuuid
     */
    protected Map<String, Map<String, Object>> getServiceAccessPointMapByResId(
        String vuniCommonuuid)
    {
        Set<String> sapResIdSet = Sets.newHashSet();
        sapResIdSet.add(vuniCommonuuid);

        // Requests the same fields as getServiceAccessPointMap, but matches on resId itself.
        Map<String, Map<String, Object>> serviceAccessPointResultMap =
            RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.ServiceAccessPoint.toString(),
                sapResIdSet, "resId",
                Arrays.asList("resId", "Eth.vlan",
                    "refPortNativeId", "name", "refBindingLTPNativeId"),
                Arrays.asList("refPortNativeId", "refBindingLTPNativeId")),
                "resId");

        return serviceAccessPointResultMap;

    }

    // 获取EthVlan refPortNativeId name
    protected String[] getRssSapProperty(
        Map<String, Map<String, Object>> rssSapMaps)
    {
        String ethVlan = null;
        String refPortNativeId = null;
        String name = null;
        String refBindingLtpNativeId = null;

        // Each field keeps the last non-null value seen, so with several SAP rows the fields can
        // come from different rows. An empty map returns four nulls.
        for (Entry<String, Map<String, Object>> entry : rssSapMaps.entrySet())
        {
            if (entry.getValue().get("Eth.vlan") != null)
            {
                ethVlan = entry.getValue().get("Eth.vlan").toString();
            }
            if (entry.getValue().get("refPortNativeId") != null)
            {
                refPortNativeId =
                    entry.getValue().get("refPortNativeId").toString();
            }
            if (entry.getValue().get("name") != null)
            {
                name = entry.getValue().get("name").toString();
            }
            if (entry.getValue().get("refBindingLTPNativeId") != null)
            {
                refBindingLtpNativeId =
                    entry.getValue().get("refBindingLTPNativeId").toString();
            }
        }

        return new String[] {ethVlan, refPortNativeId, name,
            refBindingLtpNativeId };
    }

    /**
     * Sets the EM from refPortNativeId, then queries FixedNetworkLTP by nativeId; setEm must stay
     * ahead of the query. Results are keyed by resId and carry only resId and name.
     */
    protected Map<String, Map<String, Object>> getFixedNetworkLtpMap(
        String refPortNativeId)
    {
        
        // 设置EM
        RSSQueryUtil.setEm(refPortNativeId);
        Set<String> refPortNativeIdSet = Sets.newHashSet();
        refPortNativeIdSet.add(refPortNativeId);

        Map<String, Map<String, Object>> fixedNetworkLtpMap =
            RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.FixedNetworkLTP.toString(),
                refPortNativeIdSet, "nativeId", Arrays.asList("resId", "name"),
                Arrays.asList("nativeId")),
                "resId");

        return fixedNetworkLtpMap;

    }

    /**
     * 获取rssFixedNetLtpMaps的name属性
     * @param rssFixedNetLtpMaps
     */
    protected String getRssFixedNetLtpProperty(
        Map<String, Map<String, Object>> rssFixedNetLtpMaps)
    {
        String name = null;

        // With several rows, the last non-null name wins. An empty map returns null, which makes
        // the callers fall back to the SAP name.
        for (Entry<String, Map<String, Object>> entry : rssFixedNetLtpMaps
            .entrySet())
        {
            if (entry.getValue().get("name") != null)
            {
                name = entry.getValue().get("name").toString();
            }
        }
        return name;
    }

    /**
     * 更新ismonitored字段
     * @param ismonitored
     * @param updateDataMap
     */
    protected Map<String, Object> updateIsmonitored(Object ismonitored,
        Map<String, Object> updateDataMap)
    {
        // MonitoredUtil works on a list, so the single value is wrapped first. Only a result of 1
        // is written. The same map is returned, but the callers here ignore the return value.
        List<Object> ismonitoredList = Lists.newArrayList();
        ismonitoredList.add(ismonitored);
        int num = MonitoredUtil.getIsMonitoredFromList(ismonitoredList);
        if (num == 1)
        {
            updateDataMap.put("ismonitored", num);
        }
        return updateDataMap;
    }
}
