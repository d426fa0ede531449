package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class PwTrailChgHandler implements IResChgHandler {

    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgHandler.class);

    private void initAnlyTunnelTrailForUpdateLink(ConvertContext context) {
        Set<String> refTunnelCommonuuids = new HashSet<>();
        Set<Object> refTunnelList = context.getSrcPropertyValues("refTunnelList");
        // Each refTunnelList value is a list held as one string. The ids of all rows go into one
        // set, so each tunnel is queried only once.
        refTunnelList.forEach(refTunnel -> refTunnelCommonuuids.addAll(getListFromString(refTunnel)));
        Map<String, Map<String, Object>> tunnelTrailMap = QueryV2Util.queryByIds(EnumAnlyResType.TunnelTrail.toString(), refTunnelCommonuuids, "commonuuid", Arrays.asList("commonuuid", "res_ins_id", "cir", "pir"));
        // getLinkFromTunnelTrail reads this relation resource, so this method has to run before
        // it.
        context.setRelationResources("ANLY.TunnelTrail", tunnelTrailMap);
    }

    private List<InvRelationModel> getLinkFromTunnelTrail(ConvertContext context) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        Map<String, Map<String, Object>> tunnelTrailMap = context.getRelationResources("ANLY.TunnelTrail");
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            Object refTunnelListInSrc = entry.get("RSS.PWTrail.refTunnelList");
            List<String> refTunnelListInSrcList = getListFromString(refTunnelListInSrc);
            for (String refTunnelResIdInSrc : refTunnelListInSrcList) {
                addRelationList.addAll(getRelationFromTunnelTrail(entry, refTunnelResIdInSrc, tunnelTrailMap));
            }
        }
        return addRelationList;
    }

    private List<InvRelationModel> getRelationFromTunnelTrail(Map<String, Object> entry, String refTunnelResIdInSrc, Map<String, Map<String, Object>> tunnelTrailMap) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        // A relation is built only for tunnels found by the earlier query. Unknown tunnel ids
        // produce nothing.
        if (tunnelTrailMap != null && tunnelTrailMap.get(refTunnelResIdInSrc) != null) {
            // Missing PW ids become the text "null" in the relation, not null.
            String pwTrailCommonuuid = Objects.toString(entry.get("ANLY.PWTrail.commonuuid"));
            String pwTrailUuid = Objects.toString(entry.get("ANLY.PWTrail.res_ins_id"));
            Map<String, Object> linkData = new HashMap<>();
            linkData.put("SERVICETYPE", "tunnelTrailList");
            linkData.put("RELATION", "aggregation");
            linkData.put("DSRCID", 1);
            linkData.put("SRC_UUID", pwTrailUuid);
            linkData.put("DST_UUID", Objects.toString(tunnelTrailMap.get(refTunnelResIdInSrc).get("res_ins_id")));
            linkData.put("SRCRESID", pwTrailCommonuuid);
            linkData.put("DSTRESID", Objects.toString(tunnelTrailMap.get(refTunnelResIdInSrc).get("commonuuid")));
            linkData.put("DST_RESTYPE", "TunnelTrail");
            addRelationList.add(InvRelationModel.buildFromCsv(linkData));
        }
        return addRelationList;
    }

    private void setUpdateTunnelValues(ConvertContext context) {
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            // The null default keeps missing values null in nativeIdMap, rather than the text
            // "null".
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            String srcNeNativeId = Objects.toString(entry.get("RSS.PWTrail.srcNeNativeId"), null);
            String snkNeNativeId = Objects.toString(entry.get("RSS.PWTrail.snkNeNativeId"), null);
            // 准备数据
            Map<String, String> nativeIdMap = new HashMap<>();
            nativeIdMap.put("nativeId", nativeId);
            nativeIdMap.put("RSS.PWTrail.srcNeNativeId", srcNeNativeId);
            nativeIdMap.put("RSS.PWTrail.snkNeNativeId", snkNeNativeId);
            Object refTunnelListInSrc = entry.get("RSS.PWTrail.refTunnelList");
            List<String> refTunnelListInSrcList = getListFromString(refTunnelListInSrc);
            // Each referenced tunnel is handled as an UPDATE with the same PW endpoint ids.
            for (String refTunnelResIdInSrc : refTunnelListInSrcList) {
                // 从nativeId和srcNe，snkNe等反查出引用的隧道，然后设置隧道，修改隧道数据
                setDevValuesEndTunnel(refTunnelResIdInSrc, nativeIdMap, context, EnumChangeType.UPDATE);
            }
        }
    }

    private Map<String, Map<String, Object>> getAnlyPWTrailToUpdate(List<Map<String, Object>> list) {
        Set<String> commonuuids = new HashSet<>();
        // Objects.toString turns a missing resId into the text "null". That text is then queried
        // like any other id.
        list.forEach(data -> commonuuids.add(Objects.toString(data.get("RSS.PWTrail.resId"))));
        Map<String, Map<String, Object>> anlyPwTrailMap = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), commonuuids, "commonuuid", Arrays.asList("res_ins_id", "commonuuid", "serviceType", "pwType", "dsrcResID", "protectRole"));
        anlyPwTrailMap.forEach((key, value) -> RSSQueryUtil.setEm(Objects.toString(value.get("dsrcResID"))));
        return anlyPwTrailMap;
    }

    // 对于resType去查询外域的数据
    private Map<String, Map<String, Object>> getRssPWTrailToUpdate(List<Map<String, Object>> list) {
        Set<String> resIds = new HashSet<>();
        list.forEach(data -> resIds.add(Objects.toString(data.get("RSS.PWTrail.resId"))));
        return RSSQueryUtil.getMapFromListByKey(
            (RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(), resIds, "resId",
                Arrays.asList("resId", "srcNeNativeId", "snkNeNativeId", "cir", "pir", "aEndIngressCIR",
                    "aEndIngressPIR", "nativeId"),
                Arrays.asList("srcNeNativeId", "snkNeNativeId", "nativeId"))), "resId");
    }

    private void setRssPropertiesToList(List<Map<String, Object>> list, Map<String, Map<String, Object>> rssPwTrailMap) {
        // With no rows or no RSS data, the rows are left untouched and only an error is logged.
        if (CollectionUtils.isEmpty(list) || MapUtils.isEmpty(rssPwTrailMap)) {
            LOGGER.error("list and rssPwTrailMap cannot be null");
            return;
        }
        list.forEach(data -> {
            String commonuuid = Objects.toString(data.get("RSS.PWTrail.resId"));
            data.put("RSS.PWTrail.srcNeNativeId", rssPwTrailMap.get(commonuuid).get("srcNeNativeId"));
            data.put("RSS.PWTrail.snkNeNativeId", rssPwTrailMap.get(commonuuid).get("snkNeNativeId"));
            data.put("RSS.PWTrail.nativeId", rssPwTrailMap.get(commonuuid).get("nativeId"));
            // setUpdateTunnelValues reads ANLY.PWTrail.dsrcResID and the src/snk NE ids from these
            // rows. They must be filled here from RSS first.
            data.put("ANLY.PWTrail.dsrcResID", rssPwTrailMap.get(commonuuid).get("nativeId"));
            // The rate fields are taken from RSS only when the change row has no value of its own.
            // Values already in the change are kept.
            if (data.get("RSS.PWTrail.cir") == null) {
                data.put("RSS.PWTrail.cir", rssPwTrailMap.get(commonuuid).get("cir"));
            }
            if (data.get("RSS.PWTrail.pir") == null) {
                data.put("RSS.PWTrail.pir", rssPwTrailMap.get(commonuuid).get("pir"));
            }
            if (data.get("RSS.PWTrail.aEndIngressCIR") == null) {
                data.put("RSS.PWTrail.aEndIngressCIR", rssPwTrailMap.get(commonuuid).get("aEndIngressCIR"));
            }
            if (data.get("RSS.PWTrail.aEndIngressPIR") == null) {
                data.put("RSS.PWTrail.aEndIngressPIR", rssPwTrailMap.get(commonuuid).get("aEndIngressPIR"));
            }
        });
    }

    private ResChgResult filterUpdateProperties(ResChgResult result) {
        // Whitelist of properties an update may carry. All other keys are dropped. A row with none
        // of them still stays in the list, as an empty map.
        List<String> updateProperties = Arrays.asList("ANLY.PWTrail.commonuuid", "ANLY.PWTrail.cir",
            "ANLY.PWTrail.pir", "ANLY.PWTrail.aEndLsrID", "ANLY.PWTrail.zEndLsrID",
            "ANLY.PWTrail.protectRole", "ANLY.PWTrail.aEndTunnel",
            "ANLY.PWTrail.zEndTunnel", "ANLY.PWTrail.accessRingName");
        List<Map<String, Object>> updateDatas = result.getUpdateDatas();
        List<Map<String, Object>> afterFilterUpdateDatas = new ArrayList<>();
        updateDatas.forEach(data -> {
            Map<String, Object> afterFilterMap = new HashMap<>();
            data.forEach((key, value) -> {
                if (updateProperties.contains(key)) {
                    afterFilterMap.put(key, value);
                }
            });
            afterFilterUpdateDatas.add(afterFilterMap);
        });
        result.setUpdateDatas(afterFilterUpdateDatas);
        return result;
    }

    private ResChgResult processUpdateAnlyPw(List<Map<String, Object>> list, String srcResType) {
        // Changed PWs arrive as commonuuids. PW trails reference PWs by res_ins_id in aEndPw and
        // zEndPW, so the ids are translated first.
        Set<String> pwUuids = getUuidsFromCommonuuids(list, srcResType, "ANLY." + srcResType + "." + "commonuuid");
        Map<String, Map<String, Object>> anlyPwTrailMapFromA = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), pwUuids, "aEndPw",
            Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        Map<String, Map<String, Object>> anlyPwTrailMapFromZ = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), pwUuids, "zEndPW",
            Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        // Rows found through zEndPW are merged into those found through aEndPw. On a shared key
        // the zEndPW row replaces the aEndPw row, so each key yields one row.
        anlyPwTrailMapFromA.putAll(anlyPwTrailMapFromZ);
        Map<String, Integer> id2Monitor = getId2MonitoredMapByPwtrail(anlyPwTrailMapFromA);
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String dstPrefix = "ANLY.PWTrail.";
        Set<String> pwTrailCommonUUIDs = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : anlyPwTrailMapFromA.entrySet()) {
            String commonuuid = AnlyStringUtils.valueOf(entry.getValue().get("commonuuid"));
            // A PW trail can match the changed PWs on both ends. Each commonuuid is emitted only
            // once, and rows without a commonuuid are skipped.
            if (commonuuid == null || pwTrailCommonUUIDs.contains(commonuuid)) {
                continue;
            }
            pwTrailCommonUUIDs.add(commonuuid);
            Map<String, Object> map = new HashMap<>();
            // Holds null when the merged rows produced no flag for this commonuuid.
            map.put(dstPrefix + "ismonitored", id2Monitor.get(commonuuid));
            map.put(dstPrefix + "commonuuid", commonuuid);
            updateDatas.add(map);
        }
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /*
        接口的修改变化了， 那么依赖这个接口的PW需要重算ismonitor属性
     */
    private ResChgResult processUpdateAnlyIpInterface(List<Map<String, Object>> list) {
        // Interfaces are matched by res_ins_id against aInterfaceID and zInterfaceID, so the
        // commonuuids are translated first.
        Set<String> interfaceUuids = getUuidsFromCommonuuids(list, EnumAnlyResType.IPInterface.toString(), "ANLY.IPInterface.commonuuid");
        Map<String, Map<String, Object>> anlyPwTrailMapFromA = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), interfaceUuids, "aInterfaceID",
                Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        Map<String, Map<String, Object>> anlyPwTrailMapFromZ = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), interfaceUuids, "zInterfaceID",
                Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        // Same merge as for PWs, but nothing de-duplicates by commonuuid here. A commonuuid found
        // under two keys yields two update rows.
        anlyPwTrailMapFromA.putAll(anlyPwTrailMapFromZ);
        Map<String, Integer> id2Monitor = getId2MonitoredMapByPwtrail(anlyPwTrailMapFromA);
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String dstPrefix = "ANLY.PWTrail.";
        for (Map.Entry<String, Map<String, Object>> entry : anlyPwTrailMapFromA.entrySet()) {
            String commonuuid = AnlyStringUtils.valueOf(entry.getValue().get("commonuuid"));
            if (commonuuid == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put(dstPrefix + "ismonitored", id2Monitor.get(commonuuid));
            map.put(dstPrefix + "commonuuid", commonuuid);
            updateDatas.add(map);
        }
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Rows without the key are ignored, and so are looked-up rows without res_ins_id. Empty input
     * gives an empty set.
     */
    private Set<String> getUuidsFromCommonuuids(List<Map<String, Object>> list, String srcType, String keyInList) {
        Set<String> commonuuids = new HashSet<>();
        for (Map<String, Object> entry : list) {
            if (entry.get(keyInList) != null) {
                commonuuids.add(Objects.toString(entry.get(keyInList)));
            }
        }
        Map<String, Map<String, Object>> srcMap = QueryV2Util.queryByIds(srcType, commonuuids, "commonuuid", Arrays.asList("res_ins_id", "commonuuid"));
        Set<String> uuids = new HashSet<>();
        srcMap.forEach((key, value) -> {
            if (value.get("res_ins_id") != null) {
                uuids.add(value.get("res_ins_id").toString());
            }
        });
        return uuids;
    }

    /*
        在翻译ring和ringpipe时，如果pw使用的ring和ringpipe删除了，那么也需要更新pw显示的环网的属性了（将环网属性赋为空）
     */
    private ResChgResult getLinkWhenAnlyResDelete(ConvertContext context) {
        // Ring and RingPipe ids are collected from the deleted resources of the context.
        Set<String> ringResIds = getRingIds(context, "ANLY.Ring.commonuuid");
        Set<String> ringPipeResIds = getRingIds(context, "ANLY.RingPipe.commonuuid");
        List<InvRelationModel> deleteRelationList = getDeleteLinkFromRingAndRingPipe(context, ringResIds, ringPipeResIds);
        Set<String> pwTrailUuids = new HashSet<>();
        for (InvRelationModel deleteRelation : deleteRelationList) {
            // Only relations to a Ring clear accessRingName. RingPipe relations are deleted but
            // leave the name as it is.
            if ("Ring".equals(deleteRelation.getDstResType().getResType())) {
                pwTrailUuids.add(deleteRelation.getSrcUuid());
            }
        }
        // One update per PW trail sets accessRingName to the empty string.
        pwTrailUuids.forEach(uuid -> context.addUpdateExpress(new ResUpdateExpressBuilder()
                .addUpdate(EnumAnlyResType.PWTrail, "accessRingName", "")
                .addEqualWhere(EnumAnlyResType.PWTrail, "res_ins_id", uuid).toResUpdateExpress()));
        // The result is built after the update expressions are added.
        ResChgResult resChgResult = context.toResChgResult();
        List<InvRelationModel> deleteRelDatas = resChgResult.getDelRelDatas();
        List<InvRelationModel> resDeleteRelDatas = new ArrayList<>();
        // The deletions from the context come first, then the PW-to-ring relations. A new list is
        // built instead of changing the one returned.
        resDeleteRelDatas.addAll(deleteRelDatas);
        resDeleteRelDatas.addAll(deleteRelationList);
        resChgResult.setDelRelDatas(resDeleteRelDatas);
        return resChgResult;
    }

    private List<InvRelationModel> getDeleteLinkFromRingAndRingPipe(ConvertContext context, Set<String> ringResIds, Set<String> ringPipeResIds) {
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        // Ring relations are not looked up when the source type is RingPipe. Only the RingPipe ids
        // are used then.
        if (!ringResIds.isEmpty() && !"RingPipe".equals(context.getSrcResType().getResType())) {
            List<Map<String, Object>> pwtrail2RingRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWTrail.toString(), new ArrayList<>(ringResIds), "DSTRESID");
            pwtrail2RingRel.forEach(data -> {
                // The query returns numeric type codes. They are renamed before buildFromCsv, so
                // the "Ring" check in getLinkWhenAnlyResDelete can match.
                setResTypeInLinkMap(data);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });

        }
        if (!ringPipeResIds.isEmpty()) {
            List<Map<String, Object>> pwtrail2RingPipeRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWTrail.toString(), new ArrayList<>(ringPipeResIds), "DSTRESID");
            pwtrail2RingPipeRel.forEach(data -> {
                setResTypeInLinkMap(data);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
        }
        return deleteRelationList;
    }

    private void setResTypeInLinkMap(Map<String, Object> map) {
        String dstResTYpe = Objects.toString(map.get("DST_RESTYPE"));
        // Only these three codes are renamed. Any other DST_RESTYPE value is kept as it is.
        if ("1050".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "Ring");
        }
        if ("5013".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "RingPipe");
        }
        if ("5008".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "TunnelTrail");
        }
    }

    /*
        新增环网资源时，追加PW与环网的关联关系，并返回PwTrail的accessRingName更新数据
     */
    private ResChgResult getLinkWhenAnlyResAdd(ConvertContext context, String ringIdProperty) {
        // Appended after the additions already in the context, so those keep their order.
        List<InvRelationModel> invRelationModels = getRelationsWhenAnlyResAdd(context, ringIdProperty);
        ResChgResult resChgResult = context.toResChgResult();
        List<InvRelationModel> addRelDatas = resChgResult.getAddRelDatas();
        List<InvRelationModel> resAddRelDatas = new ArrayList<>();
        resAddRelDatas.addAll(addRelDatas);
        resAddRelDatas.addAll(invRelationModels);
        resChgResult.setAddRelDatas(resAddRelDatas);
        Map<String, Map<String, Object>> accessRingNameMap = context.getRelationResources("ANLY.PWTrail.accessRingName");
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        // Each value is already an update row for a PW trail. The keys are not used.
        accessRingNameMap.forEach((key, data) -> {
            updateDatas.add(data);
        });
        resChgResult.setUpdateDatas(updateDatas);
        return resChgResult;
    }
}
