/*
 * Handles TunnelTrail changes for PW trails. It filters the changed rows by device domain and
 * finds the PW trails linked to the changed tunnels through PWTrail link data, where DST_UUID
 * holds the tunnel res_ins_id and SRC_UUID holds the PW. It loads analysis data for both sides and
 * the matching RSS PWTrail rows, and has TunnelTrail2PwTrailChgResult build CIR/PIR updates, plus
 * end-A/end-Z tunnel updates for UPDATE. For DELETE it also returns the links to the removed
 * tunnels as relations to delete.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * <变更处理 ANLY.TunnelTrail-->ANLY.PWTrail 属性关系自动关系 RSS.TunnelTrail-> RSS.PWTrail 属性关系自动关系  处理输出 ANLY.PWTrail 属性， 转发属性,  删除分析关系PWTrail2TunnelLink 数据>
 */
public class TunnelTrail2PwTrailChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(TunnelTrail2PwTrailChgHandler.class);

    /**
     * Key under which changed input rows carry the tunnel commonuuid.
     */
    private static final String ANLY_TUN_COMONUUID = "ANLY.TunnelTrail.commonuuid";
    /**
     * One result builder per handler instance, used by every call of processHandleTunnelTrail.
     */
    private final TunnelTrail2PwTrailChgResult chgResult = new TunnelTrail2PwTrailChgResult();

    /**
     * The whole flow works on the device-domain-filtered rows, so input rows removed by the filter
     * affect neither updates nor deleted relations.
     */
    public ResChgResult processHandleTunnelTrail(List<Map<String, Object>> srcKeyValueMaps, EnumChangeType operType) {
        // 过滤数据
        List<Map<String, Object>> deviceChgSrcKeyValueMaps = DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(), srcKeyValueMaps);

        LOGGER.warn("processHandleTunnelTrail  start ,operType={}, srcKeyValueMaps={}!",
            operType, LogUtil.warnOrInfo(LOGGER, deviceChgSrcKeyValueMaps));
        // 获取PW和隧道的关系数据
        Set<String> pWTrailuuids = getPwTrailUuids(deviceChgSrcKeyValueMaps, operType);
        // Links are fetched by SRC_UUID, so this returns every tunnel link of each affected PW,
        // not only the links to the changed tunnels.
        List<Map<String, Object>> pw2TunnelMaps = PWTrailUtils.getLinkDataList(
            EnumAnlyResType.PWTrail.toString(), pWTrailuuids, "SRC_UUID");

        Set<Object> pw2tunnelUuids = PWTrailUtils.getIdsFromSrcList(pw2TunnelMaps, "DST_UUID");
        Set<String> tunnelTrailuuids = PWTrailUtils.convertObject2String(pw2tunnelUuids);

        //查询分析表的属性
        List<String> propertyList = Arrays.asList("res_ins_id", "commonuuid", "pir", "cir", "uuid", "dsrcResID");
        // 查询tunnel数据
        Map<String, Map<String, Object>> tunnelTrailMap = PWTrailUtils.getAnlyMap(EnumAnlyResType.TunnelTrail.toString(), tunnelTrailuuids, "uuid", propertyList);
        // PW analysis rows are looked up by uuid with the SRC_UUID values collected from the
        // links.
        Map<String, Map<String, Object>> pwTrailMap = PWTrailUtils.getAnlyMap(EnumAnlyResType.PWTrail.toString(), pWTrailuuids, "uuid", propertyList);

        // 从pwTrail数据获取commonuuid并设置em，记录commonuuid到res_ins_id的映射
        Set<Object> queryPwTrailReIds = new HashSet<>();
        Map<String, String> pwResInsID2UuidMap = new HashMap<>();
        // For each PW, setEm is called on its dsrcResID, the commonuuid is gathered for the RSS
        // query, and commonuuid is mapped to res_ins_id for getCirPirResult.
        for (Map.Entry<String, Map<String, Object>> entry : pwTrailMap.entrySet()) {
            RSSQueryUtil.setEm(Objects.toString(entry.getValue().get("dsrcResID")));
            queryPwTrailReIds.add(entry.getValue().get("commonuuid"));
            pwResInsID2UuidMap.put(AnlyStringUtils.valueOf(entry.getValue().get("commonuuid")), AnlyStringUtils.valueOf(entry.getValue().get("res_ins_id")));
        }

        // 查询rss PWTrail
        List<String> fdnList = Arrays.asList("srcNeNativeId", "snkNeNativeId");
        List<String> pwTrailResultList = Arrays.asList("resId", "refTunnelList", "aEndIngressCIR", "aEndIngressPIR", "srcNeNativeId", "snkNeNativeId");
        Map<String, Map<String, Object>> rssPWTrailMaps = PWTrailUtils.getRssMapByResID(EnumRssResType.PWTrail.toString(), queryPwTrailReIds, pwTrailResultList, fdnList);
        // Prefix "ANLY.PWTrail." only for UPDATE, matching the other PWTrail handlers.
        String resType = EnumChangeType.UPDATE.equals(operType) ? "ANLY.PWTrail." : "";
        // 设置CIR、PIR
        List<Map<String, Object>> updateDatas = chgResult.getCirPirResult(pwTrailMap, rssPWTrailMaps, resType, tunnelTrailMap, pwResInsID2UuidMap);
        // Tunnel dsrcResIDs have their em part removed by FdnUtil.deleteEm before serving as RSS
        // TunnelTrail native ids.
        Set<String> rssNativeIds = PWTrailUtils.convertObject2String(getNativeIdsFromSrcMap(tunnelTrailMap, "dsrcResID"));

        // End-A/end-Z tunnel attributes are recomputed only on UPDATE; the RSS tunnel query is
        // skipped for other change types.
        if (Objects.equals(EnumChangeType.UPDATE, operType)) {
            Map<String, Map<String, Object>> rssTunnelTrailMap = getRssTunnelTMap(fdnList, rssNativeIds);
            //处理PWTrail 的ANLY.EndATunnelTrailUUID 和 ANLY.EndZTunnelTrailUUID属性
            for (Map<String, Object> rssPWTrailData : rssPWTrailMaps.values()) {
                chgResult.setEndTunnelResult(rssTunnelTrailMap, rssPWTrailData, updateDatas, resType);
            }
        }

        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setUpdateDatas(updateDatas);
        //删除PW和隧道的关系
        List<InvRelationModel> deleteRelationList = getDeleteRelationList(operType,
            getLinksToChangedTunnels(deviceChgSrcKeyValueMaps, operType, pw2TunnelMaps));
        resChgResult.setDelRelDatas(deleteRelationList);
        return resChgResult;
    }

    /**
     * Rows without the key are skipped; the stored values are the em-stripped ids.
     */
    private static Set<Object> getNativeIdsFromSrcMap(Map<String, Map<String, Object>> map, String key) {
        Set<Object> values = new HashSet<>();
        for (Map<String, Object> data : map.values()) {
            if (data.get(key) != null) {
                // 删除em
                String noEmid = FdnUtil.deleteEm(data.get(key));
                values.add(noEmid);
            }
        }
        return values;
    }

    /**
     * RSS tunnel rows are keyed by nativeId so that setEndTunnelResult can look them up from the
     * PW's tunnel references.
     */
    private Map<String, Map<String, Object>> getRssTunnelTMap(List<String> fdnList, Set<String> rssNativeIds) {
        List<String> rssTunnelResultList = Arrays.asList("resId", "nativeId", "srcNeNativeId", "snkNeNativeId", "name");
        return RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.TunnelTrail.toString(), rssNativeIds, "nativeId", rssTunnelResultList, fdnList), "nativeId");
    }

    private List<Map<String, Object>> getLinksToChangedTunnels(List<Map<String, Object>> srcKeyValueMaps,
        EnumChangeType operType, List<Map<String, Object>> pw2TunnelMaps) {
        // Outside DELETE the full link list is returned, and getDeleteRelationList then ignores it
        // anyway.
        if (!Objects.equals(EnumChangeType.DELETE, operType)) {
            return pw2TunnelMaps;
        }
        // The deleted tunnels are read again to get their res_ins_id, and only links whose
        // DST_UUID matches are kept, e.g. a PW linked to T1 and T2 with only T1 deleted loses only
        // its T1 link.
        Set<Object> tunnelIds = PWTrailUtils.getIdsFromSrcList(getTunnelTrailByCommonuuid(
            PWTrailUtils.getIdsFromSrcList(srcKeyValueMaps, ANLY_TUN_COMONUUID), operType), "res_ins_id");
        Set<String> tunnelUuids = PWTrailUtils.convertObject2String(tunnelIds);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> link : pw2TunnelMaps) {
            if (tunnelUuids.contains(AnlyStringUtils.valueOf(link.get("DST_UUID")))) {
                result.add(link);
            }
        }
        return result;
    }

    // 删除操作时删除PW和隧道的关系
    private List<InvRelationModel> getDeleteRelationList(EnumChangeType operType, List<Map<String, Object>> pw2TunnelMaps) {
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        if (Objects.equals(EnumChangeType.DELETE, operType)) {
            // Each link row becomes one relation to delete; for any other change type the list
            // stays empty.
            pw2TunnelMaps.forEach((data) -> deleteRelationList.add(InvRelationModel.buildFromCsv(data)));
        }
        return deleteRelationList;
    }

    // 如果是tunel trail删除，需要处理已删除Tunnel能关联上的PWtrail
    private Set<String> getPwTrailUuids(List<Map<String, Object>> srcKeyValueMaps, EnumChangeType operType) {
        // Changed tunnel commonuuids resolve to tunnel res_ins_ids, then links with those
        // DST_UUIDs give the PW uuids from their SRC_UUID.
        Set<Object> tunnelTrailcomuuids = PWTrailUtils.getIdsFromSrcList(srcKeyValueMaps, ANLY_TUN_COMONUUID);
        // 如果是删除则拿的历史数据
        List<Map<String, Object>> tunnelTrailList = getTunnelTrailByCommonuuid(tunnelTrailcomuuids, operType);
        Set<Object> tunnelTrailResinsIds = PWTrailUtils.getIdsFromSrcList(tunnelTrailList, "res_ins_id");
        Set<String> dstUUids = PWTrailUtils.convertObject2String(tunnelTrailResinsIds);
        List<Map<String, Object>> tunnel2PWTrailMaps = PWTrailUtils.getLinkDataList(EnumAnlyResType.PWTrail.toString(), dstUUids, "DST_UUID");

        Set<Object> srcUUids = PWTrailUtils.getIdsFromSrcList(tunnel2PWTrailMaps, "SRC_UUID");
        return PWTrailUtils.convertObject2String(srcUUids);
    }

    /**
     * <获取通用唯一ID属性为key的tunnel分析表数据>
     *
     * @param commonuuids commonuuids
     * @param operType    operType
     * @return List Map String Object
     */
    private List<Map<String, Object>> getTunnelTrailByCommonuuid(Set<Object> commonuuids, EnumChangeType operType) {
        Set<String> queryPropertyNames = new HashSet<>();
        // A deleted tunnel is read from its latest deleted record, so its res_ins_id can still be
        // found.
        if (Objects.equals(EnumChangeType.DELETE, operType)) {
            queryPropertyNames.add("commonuuid");
            queryPropertyNames.add("res_ins_id");
            List<Map<String, Object>> queryByRelationIdsResults = AnlyResQuery.queryLatestDeletedByRelationIds(
                EnumAnlyResType.TunnelTrail.getResType(), "commonuuid", commonuuids, queryPropertyNames);
            return queryByRelationIdsResults;
        } else {
            //获取id的集合
            commonuuids.forEach(resid -> queryPropertyNames.add(Objects.toString(resid)));

            //查询数据
            Map<String, Map<String, Object>> tunnelMaps = PerfInvQuery.queryByIds(
                EnumAnlyResType.TunnelTrail.toString(),
                queryPropertyNames, "commonuuid",
                Arrays.asList("res_ins_id", "commonuuid"));
            // Only the row maps are returned, so both branches give the callers the same list
            // shape.
            List<Map<String, Object>> tunnelList = new ArrayList<>();
            tunnelMaps.forEach((key, value) -> {
                tunnelList.add(value);
            });
            return tunnelList;
        }
    }
}
