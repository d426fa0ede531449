/*
 * Fills in the A-end or Z-end VLAN ID, port name and monitoring flag of PwTrail records from the
 * PW at that end. For each trail it resolves the end PW through the first or second lookup in
 * mapList, then reads the service access point by one of two routes. It then reads the
 * fixed-network LTP that the access point's port refers to and collects one update map per
 * resolved trail into the caller's list. Trails whose end PW appears in neither lookup get no
 * entry.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Extends PwTrailChgToLinkHandlerChild and relies on its helpers (getIpIntUuid,
 * getServiceAccessPointMap, getRssSapProperty, getFixedNetworkLtpMap, updateIsmonitored, among
 * others) for the inventory lookups and for writing the monitoring flag.
 */
public class PwTrailChgToLinkHandlerChildByPw extends PwTrailChgToLinkHandlerChild {
    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgToLinkHandlerChildByPw.class);
    private static final int NUM_TWO = 2;


    /**
     * 根据PW端点补充PwTrail的VLAN、端口名称和监控属性
     *
     * @param pwTrailMap  PwTrail资源map
     * @param mapList     0:PW到IpInterface映射；1：PtnPw到VUNI映射；2：VUNI到资源id映射
     * @param updateDatas 更新数据列表
     * @param number      0:A端；1：Z端
     */
    public void updateDatasByPwTrailMapByPw(Map<String, Map<String, Object>> pwTrailMap, List<Map<String, String>> mapList, List<Map<String, Object>> updateDatas, int number) {
        for (Map.Entry<String, Map<String, Object>> entry : pwTrailMap.entrySet()) {
            String endPw = null;
            // The A end is read from key "aEndPw" and the Z end from "zEndPW". The two keys differ
            // in case, so both spellings must match the trail map.
            if (number == 0) {
                endPw = entry.getValue().get("aEndPw").toString();
            } else if (number == 1) {
                endPw = entry.getValue().get("zEndPW").toString();
            }
            String ipIntUuid = getIpIntUuid(endPw, mapList.get(0));
            String vuniUuid = getIpIntUuid(endPw, mapList.get(1));
            Map<String, Map<String, Object>> rssSapMaps = null;
            Object ismonitored = null;
            // The IpInterface route is tried before the VUNI route. When the PW is known to both
            // lookups, the IpInterface's dsrcResID drives the SAP query and the VUNI entry is
            // ignored.
            if (ipIntUuid != null) {
                Map<String, Map<String, Object>> ipInterfaceMap = getIpInterfaceMapByPwResInsId(ipIntUuid);
                String dsrcResId = getDsrcResIdByIpInterfaceMap(ipInterfaceMap);
                rssSapMaps = getServiceAccessPointMap(FdnUtil.deleteEm(dsrcResId));
                ismonitored = getIsmonitoredByPw(endPw, mapList.get(0));
            } else if (vuniUuid != null) {
                // The third lookup turns the VUNI uuid into the resource id that the SAP query is
                // keyed on.
                rssSapMaps = getServiceAccessPointMapByResId(mapList.get(2).get(vuniUuid));
                ismonitored = getIsmonitoredByPtnPw(endPw, mapList.get(1));
            } else {
                continue;
            }
            // Positions 0, 1 and 2 of the returned array are read as VLAN, referenced port native
            // id and SAP name, in that order.
            String[] rssSapProperty = getRssSapProperty(rssSapMaps);
            String ethVlan = rssSapProperty[0];
            String refPortNativeId = rssSapProperty[1];
            String rssSapname = rssSapProperty[2];
            Map<String, Map<String, Object>> rssFixedNetLtpMaps = getFixedNetworkLtpMap(refPortNativeId);
            String rssFixName = getRssFixedNetLtpProperty(rssFixedNetLtpMaps);
            // When the fixed-network LTP yields no name, the SAP name is used instead. For
            // example, a null LTP name and SAP name "sap-1" give port name "sap-1".
            if (rssFixName == null) {
                rssFixName = rssSapname;
            }
            String commonuuid = entry.getValue().get("commonuuid").toString();
            LOGGER.warn("PwTrailChgHandler updateDatasByPwTrailMapByPw. commonuuid={}", commonuuid);
            Map<String, Object> updateDataMap = Maps.newHashMap();
            updateDataMap.put("commonuuid", commonuuid);
            if (number == 0) {
                updateDataMap.put("aEndVlanID", ethVlan);
                updateDataMap.put("aEndPortName", rssFixName);
            } else if (number == 1) {
                updateDataMap.put("zEndVlanID", ethVlan);
                updateDataMap.put("zEndPortName", rssFixName);
            }
            LOGGER.warn("PwTrailChgHandler updateDatasByPwTrailMapByPw ipIntUuid={}, vuniUuid={}", ipIntUuid, vuniUuid);
            LOGGER.warn("PwTrailChgHandler updateDatasByPwTrailMapByPw ethVlan={}, rssFixName={}", ethVlan, rssFixName);
            updateIsmonitored(ismonitored, updateDataMap);
            updateDatas.add(updateDataMap);
        }
    }

    /**
     * 获取IpInterface map中的dsrcResId
     *
     * @param ipInterfaceMap ipInterface map
     * @return dsrcResId
     */
    private String getDsrcResIdByIpInterfaceMap(Map<String, Map<String, Object>> ipInterfaceMap) {
        // If the map holds several IpInterfaces, the dsrcResID of the last one iterated is
        // returned. An empty map returns null.
        String dsrcResId = null;
        for (Map.Entry<String, Map<String, Object>> entryInt : ipInterfaceMap.entrySet()) {
            dsrcResId = entryInt.getValue().get("dsrcResID").toString();
        }
        return dsrcResId;
    }

    /**
     * 获取PW资源的是否监控属性
     *
     * @param endPw             PW资源id
     * @param pwUuid2IpIntUuidMap PW到IpInterface的映射
     * @return 是否监控
     */
    private Object getIsmonitoredByPw(String endPw, Map<String, String> pwUuid2IpIntUuidMap) {
        String pwUuid = getPwUuid(endPw, pwUuid2IpIntUuidMap);
        Object ismonitored = null;
        if (!pwUuid2IpIntUuidMap.isEmpty()) {
            Map<String, Map<String, Object>> pwMap = getPwMapByResInsId(pwUuid);
            for (Map.Entry<String, Map<String, Object>> entryPw : pwMap.entrySet()) {
                ismonitored = entryPw.getValue().get("ismonitored").toString();
            }
        }
        return ismonitored;
    }

    /**
     * 获取PtnPw资源是否被监控的属性
     *
     * @param endPw                 PtnPw资源id
     * @param ptnPwUuid2VuniUuidMap PtnPw到VUNI的映射
     * @return 是否监控
     */
    private Object getIsmonitoredByPtnPw(String endPw, Map<String, String> ptnPwUuid2VuniUuidMap) {
        String ptnPwUuid = getPwUuid(endPw, ptnPwUuid2VuniUuidMap);
        Object ismonitored = null;
        if (!ptnPwUuid2VuniUuidMap.isEmpty()) {
            Map<String, Map<String, Object>> ptnPwMap = getPtnPwMapByResInsId(ptnPwUuid);
            for (Map.Entry<String, Map<String, Object>> entryPtnPw : ptnPwMap.entrySet()) {
                ismonitored = entryPtnPw.getValue().get("ismonitored").toString();
            }
        }
        return ismonitored;
    }

    /**
     * 获取PwUuid
     *
     * @param endPw             PW端点id
     * @param pwUuid2IpIntUuidMap 以PwUuid为键的映射
     * @return PwUuid
     */
    private String getPwUuid(String endPw, Map<String, String> pwUuid2IpIntUuidMap) {
        String pwUuid = null;
        for (Map.Entry<String, String> entryLink : pwUuid2IpIntUuidMap.entrySet()) {
            if (Objects.equals(endPw, entryLink.getKey())) {
                pwUuid = entryLink.getKey();
            }
        }
        return pwUuid;
    }

    /**
     * 获取PW资源Map
     *
     * @param pwUuid   PW资源id
     * @return PW资源Map
     */
    private Map<String, Map<String, Object>> getPwMapByResInsId(String pwUuid) {
        // Queries the PW resource type by "uuid" for a single id, fetching only commonuuid and
        // ismonitored.
        Set<String> pwUuidSet = Sets.newHashSet(pwUuid);
        List<String> pwPropertyList = Arrays.asList("commonuuid", "ismonitored");
        return PerfInvQuery.queryByIds(EnumAnlyResType.PW.toString(), pwUuidSet, "uuid", pwPropertyList);
    }

    /**
     * 获取PtnPw资源Map
     *
     * @param ptnPwUuid PtnPw资源id
     * @return PtnPw资源Map
     */
    private Map<String, Map<String, Object>> getPtnPwMapByResInsId(String ptnPwUuid) {
        Set<String> ptnPwUuidSet = Sets.newHashSet(ptnPwUuid);
        List<String> ptnPwPropertyList = Arrays.asList("commonuuid", "dsrcResID", "ismonitored");
        // Same single-id query as for PW, but against resource type "PTN_PW", and it also fetches
        // dsrcResID.
        return PerfInvQuery.queryByIds("PTN_PW", ptnPwUuidSet, "uuid", ptnPwPropertyList);
    }
}
