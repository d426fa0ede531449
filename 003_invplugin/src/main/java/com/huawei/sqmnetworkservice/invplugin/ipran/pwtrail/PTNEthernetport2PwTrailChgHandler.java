/*
 * Fills in the A-end and Z-end interface IDs and the access ring name of PWTrail records when PTN
 * Ethernet ports change. processHandleEthernetPort is the entry point: it indexes the PWTrail
 * update rows already in the ResChgResult, then calls processHandleInterfaceID to walk from each
 * changed port through ServiceAccessPoint and RSS PWTrail records to the analysis PWTrail. It then
 * merges in ring names and writes the combined rows back into the result. Each private query
 * helper builds one lookup map for that walk, and each map's key must match the value the next
 * step looks up. For an UPDATE change every written key is prefixed with "ANLY.PWTrail.", and
 * otherwise keys are bare.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PTNEthernetport2PwTrailChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(PTNEthernetport2PwTrailChgHandler.class);

    /**
     * Key under which each changed port row carries its commonuuid; rows without it are left out
     * when the ids are collected.
     */
    private static final String ANLY_EP_COMONUUID = "ANLY.PTN_Ethernetport.commonuuid";

    /**
     * Key for the commonuuid in the PWTrail update rows already held by the result; every such row
     * needs it, because indexing them calls toString on it.
     */
    private static final String ANLY_PWT_COMMONUUID = "ANLY.PWTrail.commonuuid";

    /**
     * 处理PTN端口数据，从中获取到RSS端口id,根据sap和rss端口的关系获取到rss pwtrail的id；再找到rss pwtrail的关系，从而更新acRingName
     * 
     * @param srcKeyValueMaps 变化的PTN端口数据
     * @param resChgResult 变化结果，其更新数据会被替换
     * @param srcChangeType 变化类型
     */
    public void processHandleEthernetPort(List<Map<String, Object>> srcKeyValueMaps, ResChgResult resChgResult,
            EnumChangeType srcChangeType) {
        LOGGER.warn("PWTrailChgHandler update EthPort start !");

        List<Map<String, Object>> updateLinkDatas = resChgResult.getUpdateDatas();
        Map<String, Map<String, Object>> updateLinkMap = new HashMap<>();
        // 将updateLinkDatas转换为以PwTrail的commonuuid为key的Map
        if (!updateLinkDatas.isEmpty()) {
            // Indexes the existing rows by commonuuid as text. When two rows share a commonuuid
            // the later row wins, and a row lacking the key throws NullPointerException.
            updateLinkMap = updateLinkDatas.stream()
                    .collect(Collectors.toMap((a) -> a.get(ANLY_PWT_COMMONUUID).toString(), Function.identity(),
                            (key1, key2) -> key2));
        }
        // 根据nc变化得到接口id
        List<Map<String, Object>> updateEndPortIDDatas = new ArrayList<>();
        // Adds one row per matched analysis PWTrail; a row stays empty when neither end device
        // matches the port.
        processHandleInterfaceID(srcKeyValueMaps, updateEndPortIDDatas, srcChangeType);

        // The interface rows form the base list, and the link rows are appended after the loop
        // before the combined list replaces the result's update rows. If no interface row was
        // built, the loop never runs, so the result is left with no update rows at all.
        List<Map<String, Object>> updatas = new ArrayList<>(updateEndPortIDDatas);
        // Uses the same prefix rule as processHandleInterfaceID, so both kinds of row use the same
        // key names.
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? "ANLY.PWTrail." : "";
        // Link rows are collected by commonuuid, one row per related PWTrail update row.
        Map<Object, Map<String, Object>> linkUpdateDatas = new HashMap<>();
        // 为每条接口更新数据补充accessRingName
        for (Map<String, Object> updateData : updatas) {
            // Reads the bare "commonuuid" key. String.valueOf turns a missing value into the text
            // "null", which passes isNotEmpty, so the branch then depends only on whether
            // updateLinkMap has that key.
            String pwCommonuuid = String.valueOf(updateData.get("commonuuid"));
            Map<String, Object> linkMap = updateLinkMap.get(pwCommonuuid);
            // 若该PWTrail有关联的变化数据，则将其accessRingName写入updateData
            if (StringUtils.isNotEmpty(pwCommonuuid) && !AnlyMapUtils.isEmpty(linkMap)) {
                Object acRingName = linkMap.get("ANLY.PWTrail.accessRingName");
                PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "ANLY.PWTrail.accessRingName",
                        acRingName);
            } else {
                // 否则将所有关联变化数据的commonuuid和accessRingName写入linkUpdateData
                for (Map<String, Object> updateLinkData : updateLinkMap.values()) {
                    Object acRingName = updateLinkData.get("ANLY.PWTrail.accessRingName");
                    Map<String, Object> linkUpdateData = new HashMap<>();
                    linkUpdateData.put(resType + "commonuuid", updateLinkData.get("ANLY.PWTrail.commonuuid"));
                    linkUpdateData.put(resType + "accessRingName", acRingName);
                    linkUpdateDatas.put(updateLinkData.get("ANLY.PWTrail.commonuuid"), linkUpdateData);
                }
            }
        }
        // Added once, after the loop.
        updatas.addAll(linkUpdateDatas.values());
        // The original update rows are replaced by the interface rows plus the link rows.
        resChgResult.setUpdateDatas(updatas);
    }

    /**
     * Walks from the changed ports to the analysis PWTrail records they serve and sets
     * aInterfaceID or zInterfaceID to the port's uuid. Example: a port has dsrcResID P1, devID D1
     * and uuid U1; a SAP has refPortNativeId P1 and refServiceNativeId S1; an RSS PWTrail has
     * refPwe3TrailNativeId S1 and nativeId N1; an analysis PWTrail has dsrcResID N1 and aEndDevID
     * D1. That trail then gets aInterfaceID U1.
     */
    private void processHandleInterfaceID(List<Map<String, Object>> srcKeyValueMaps,
            List<Map<String, Object>> updateDatas, EnumChangeType srcChangeType) {
        LOGGER.warn("InterfaceID update  start !");
        // 从nc中获取 commonuuid
        Set<Object> ptnEthportcomuuids = PWTrailUtils.getIdsFromSrcList(srcKeyValueMaps, ANLY_EP_COMONUUID);

        // 根据commonuuid查询PTN端口数据
        List<Map<String, Object>> ptnEthportList = getPtnEthportByCommonuuid(ptnEthportcomuuids);

        // 根据PTN端口的dsrcResID查询serviceAccessPoint
        Map<String, Map<String, Object>> sapResultMaps = getSapMap(ptnEthportList);
        // Maps each RSS service id back to the port's dsrcResID. A later SAP with the same service
        // id overwrites an earlier one.
        Map<String, String> sap2RssPwtrailMap = putTempMap(sapResultMaps, "SAP.refServiceNativeId", "refPortNativeId");

        // 得到PWTrail映射RSS资源字段
        Map<String, Map<String, Object>> pwTrailRssMaps = getRssPWTrailMap(sapResultMaps);
        // 得到PWTrail的id
        Set<String> pWTrailResIds = PWTrailUtils
                .convertObject2String(PWTrailUtils.getIdsFromSrcMap(pwTrailRssMaps, "nativeId"));
        // Maps each RSS PWTrail nativeId to its refPwe3TrailNativeId, which is the service id used
        // as the key in sap2RssPwtrailMap.
        Map<String, String> pwTrailResIdMap = putTempMap(pwTrailRssMaps, "nativeId", "refPwe3TrailNativeId");

        // 查询PWTrail的A端和Z端设备及接口信息
        Map<String, Map<String, Object>> pWTrailMaps = getPWTrailInterfaceIDMap(pWTrailResIds);

        // 以dsrcResID为key的PTN端口映射
        Map<String, Map<String, Object>> idMapping = getEthernetPortIdMapping(ptnEthportList);

        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? "ANLY.PWTrail." : "";
        // A trail lacking commonuuid or dsrcResID produces no row.
        for (Map<String, Object> pwTrailMap : pWTrailMaps.values()) {
            Map<String, Object> updateData = new HashMap<>();
            Object commonuuid = pwTrailMap.get("commonuuid");
            Object dsrcResId = pwTrailMap.get("dsrcResID");
            if (commonuuid != null && dsrcResId != null) {
                String aEndDevID = String.valueOf(pwTrailMap.get("aEndDevID"));
                String zEndDevID = String.valueOf(pwTrailMap.get("zEndDevID"));
                // Chains the two maps: the analysis dsrcResID equals the RSS nativeId, which gives
                // the service id, which in turn gives the port's dsrcResID. Any missing link
                // yields null, and the port lookup below then misses.
                Object refServiceNativeId = sap2RssPwtrailMap.get(pwTrailResIdMap.get(dsrcResId));
                Map<String, Object> srcMap = idMapping.get(refServiceNativeId);
                // With no port found, no row is added at all, unlike a found port that matches
                // neither end, which still adds an empty row.
                if (null == srcMap) {
                    continue;
                }
                String epDevID = String.valueOf(srcMap.get("devID"));
                String epUuid = String.valueOf(srcMap.get("uuid"));
                // String.valueOf makes a missing devID the text "null", which would equal a
                // missing aEndDevID; the extra null check blocks that match. When one device is
                // both ends, both IDs are set.
                if (aEndDevID.equals(epDevID) && srcMap.get("devID") != null) {
                    PWTrailUtils.put2UpdateData(updateData, resType, commonuuid, "aInterfaceID", epUuid);
                }
                if (zEndDevID.equals(epDevID) && srcMap.get("devID") != null) {
                    PWTrailUtils.put2UpdateData(updateData, resType, commonuuid, "zInterfaceID", epUuid);
                }
                // Added even when empty, because put2UpdateData writes nothing unless both the
                // commonuuid and the value are present.
                updateDatas.add(updateData);
            }
        }
        LOGGER.warn("InterfaceID update result = {} ", JsonUtil.toJson(updateDatas));
    }

    /**
     * Queries PTN_Ethernetport by commonuuid and keeps only the row values; the keys of the
     * returned map are dropped.
     */
    private List<Map<String, Object>> getPtnEthportByCommonuuid(final Set<Object> commonuuids) {
        Set<String> queryPropertyNames = new HashSet<>();
        commonuuids.forEach((resid) -> queryPropertyNames.add(Objects.toString(resid)));
        Map<String, Map<String, Object>> ptnEpMap = PerfInvQuery.queryByIds(
                "PTN_Ethernetport", queryPropertyNames, "commonuuid",
                Arrays.asList("res_ins_id", "commonuuid", "dsrcResID", "devID", "uuid"));
        List<Map<String, Object>> ptnEpList = new ArrayList<>();
        ptnEpMap.forEach((key, value) -> {
            ptnEpList.add(value);
        });
        return ptnEpList;
    }

    /**
     * Queries ServiceAccessPoint records whose refPortNativeId equals a port's non-empty
     * dsrcResID, keyed by refPortNativeId, so each port maps to at most one SAP. Null port rows
     * are skipped, and dsrcResID must be a String because it is cast.
     */
    private Map<String, Map<String, Object>> getSapMap(List<Map<String, Object>> srcMaps) {
        Set<String> querydsrcResIds = new HashSet<>();
        for (Map<String, Object> srcKeyValueMap : srcMaps) {
            if (srcKeyValueMap != null && !StringUtils.isEmpty((String) srcKeyValueMap.get("dsrcResID"))) {
                querydsrcResIds.add(srcKeyValueMap.get("dsrcResID").toString());
                RSSQueryUtil.setEm(srcKeyValueMap.get("dsrcResID").toString());
            }
        }
        return RSSQueryUtil
                .getMapFromListByKey(
                        RSSQueryUtil.queryByIds(EnumRssResType.ServiceAccessPoint.toString(), querydsrcResIds,
                                "refPortNativeId", Arrays.asList("SAP.refServiceNativeId", "refBindingLTPNativeId",
                                        "resId", "refPortNativeId"),
                                Arrays.asList("SAP.refServiceNativeId", "refBindingLTPNativeId", "refPortNativeId")),
                        "refPortNativeId");
    }

    /**
     * Queries RSS PWTrail records whose refPwe3TrailNativeId equals a SAP's service id, and keys
     * them by nativeId.
     */
    private Map<String, Map<String, Object>> getRssPWTrailMap(Map<String, Map<String, Object>> sAPMaps) {
        Set<String> sapNativeIds = new HashSet<>();
        for (Map<String, Object> serviceAccessPointResultMap : sAPMaps.values()) {
            sapNativeIds.add(AnlyStringUtils.valueOf(serviceAccessPointResultMap.get("SAP.refServiceNativeId")));
            RSSQueryUtil
                    .setEm(AnlyStringUtils.valueOf(serviceAccessPointResultMap.get("SAP.refServiceNativeId")));
        }
        return RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
                sapNativeIds, "refPwe3TrailNativeId",
                Arrays.asList("nativeId", "resId", "refPwe3TrailNativeId"),
                Arrays.asList("nativeId", "refPwe3TrailNativeId")), "nativeId");
    }

    /**
     * Queries analysis PWTrail records whose dsrcResID is one of the RSS nativeIds, returning
     * their end devices and current interface IDs; the caller reads only the values.
     */
    private Map<String, Map<String, Object>> getPWTrailInterfaceIDMap(Set<String> pWTrailResIds) {
        List<String> pwTrailPropertyList = Arrays.asList("dsrcResID", "res_ins_id", "commonuuid", "aInterfaceID",
                "zInterfaceID", "aEndDevID", "zEndDevID");
        return PerfInvQuery.queryByIds(EnumAnlyResType.PWTrail.toString(), pWTrailResIds, "dsrcResID",
                pwTrailPropertyList);
    }

    /**
     * Indexes ports by dsrcResID as text and drops ports without one; for duplicate ids the later
     * port is kept.
     */
    private Map<String, Map<String, Object>> getEthernetPortIdMapping(List<Map<String, Object>> srcKeyValueMaps) {
        return srcKeyValueMaps.stream().filter((map) -> map.get("dsrcResID") != null)
                .collect(Collectors.toMap((a) -> a.get("dsrcResID").toString(), Function.identity(),
                        (key1, key2) -> key2));
    }

    /**
     * Builds a flat map from one property to another across all rows; rows that share a srcData
     * value collapse to the last one seen.
     */
    private Map<String, String> putTempMap(Map<String, Map<String, Object>> srcMaps, String srcData, String dstData) {
        Map<String, String> tempMap = new HashMap<>();
        for (Map<String, Object> srcMap : srcMaps.values()) {
            tempMap.put(AnlyStringUtils.valueOf(srcMap.get(srcData)), AnlyStringUtils.valueOf(srcMap.get(dstData)));
        }
        return tempMap;
    }
}
