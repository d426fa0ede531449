/*
 * Turns inventory change events from several source resource types into changes on the analytic
 * VPLSService resource. Relation events pass through unchanged, while resource events are routed
 * by source type: AI VPLSService adds go to VplsServiceOwnerAddHandler, and its deletes and
 * updates are converted by ConvertContext. ANLY NE and PWTrail events become update expressions
 * that copy area, domain type and monitoring state onto VPLSService rows matched by dsrcResID.
 * VPLSService and IPInterface deletes also gather the VPLSService relations to remove through
 * PerfInvQuery. The handler keeps no instance state, and each native ID is handed to
 * RSSQueryUtil.setEm before the RSS query that uses it.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
import com.huawei.sqmnetworkservice.invplugin.ipran.vpls.VplsServiceOwnerAddHandler;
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
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 描述
 * <ANLY.VPLSService>的新增,删除,更新处理
 *
 */
public class VplsServiceChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(VplsServiceChgHandler.class);

    /**
     * Target type of this handler, also passed to ConvertContext as the destination when AI events
     * are converted.
     */
    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, "VPLSService");
    }

    /**
     * Relation events need no conversion, so the incoming list is returned as added relations;
     * srcResType is not read. The delete and update variants below do the same with their own
     * setter.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType srcResType,
            List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setAddRelDatas(list);
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType srcResType,
            List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setDelRelDatas(list);
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType srcResType,
            List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setUpdateRelDatas(list);
        return resChgResult;
    }

    /**
     * Dispatches add events by source type; an empty list or a source type not handled here yields
     * null rather than an empty result. NE and PWTrail adds are handled exactly like their
     * updates.
     */
    @Override
    public ResChgResult handleResAdd(InvResType srcResType,
            List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("VplsServiceChgHandler add start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, "VPLSService"))) {
            VplsServiceOwnerAddHandler handler = new VplsServiceOwnerAddHandler();
            return handler.processOwnerAdd(srcResType, srcKeyValueMaps);
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult);
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PWTrail"))) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyPwTrail(srcKeyValueMaps, resChgResult);
            return resChgResult;
        }
        return null;
    }

    /**
     * Only AI VPLSService and ANLY IPInterface deletions are handled; in both, ConvertContext
     * builds the base result and the relations to drop are then set as its deleted relations.
     */
    @Override
    public ResChgResult handleResDelete(InvResType srcResType,
            List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("VplsServiceChgHandler delete start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, "VPLSService"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE,
                    srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(
                    getDeleteLinkFromIPInterface(srcKeyValueMaps, "VPLSService"));
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "IPInterface"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE,
                    srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(
                    getDeleteLinkFromIPInterface(srcKeyValueMaps, "IPInterface"));
            return resChgResult;
        }
        return null;
    }

    /**
     * For AI VPLSService updates the conversion is fully left to ConvertContext; NE and PWTrail
     * updates produce only update expressions and no resource data.
     */
    @Override
    public ResChgResult handleResUpdate(InvResType srcResType,
            List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("VplsServiceChgHandler update start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, "VPLSService"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE,
                    srcKeyValueMaps, getResType());
            return context.toResChgResult();
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult);
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PWTrail"))) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyPwTrail(srcKeyValueMaps, resChgResult);
            return resChgResult;
        }
        return null;
    }

    // 返回需要删除的关系，结果存放到ResChgResult的delRelDatas中
    private List<InvRelationModel> getDeleteLinkFromIPInterface(List<Map<String, Object>> list,
            String dstResType) {
        // Both branches read the key "ANLY.<dstResType>.commonuuid", so for VPLSService and
        // IPInterface alike the ID comes from the deleted resource's own commonuuid. An event
        // without that key adds a null entry to the list.
        List<String> resids = new ArrayList<>();
        for (Map<String, Object> data : list) {
            if ("VPLSService".equals(dstResType)) {
                // 若为VPLSService删除，则获取ANLY.VPLSService.commonuuid
                String vplsResid = Objects.toString(data.get("ANLY.VPLSService.commonuuid"), null);
                resids.add(vplsResid);
            } else {
                // 若为IPInterface删除，则获取ANLY.IPInterface.commonuuid
                String dstResid = Objects
                        .toString(data.get("ANLY." + dstResType + "." + "commonuuid"), null);
                resids.add(dstResid);
            }
        }
        return getDeleteLink(resids, dstResType);
    }

    // 通过ID去获取删除关系[VPLSService->IPInterface]
    private List<InvRelationModel> getDeleteLink(List<String> resids, String dstResType) {
        // Relations are always read from the VPLSService relation table; only the matched column
        // differs. A deleted VPLSService matches its outgoing relations on SRCRESID, and a deleted
        // IPInterface matches relations pointing at it on DSTRESID.
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        if (null == resids) {
            return deleteRelationList;
        }
        // 根据删除的资源和删除的资源类型(IPInterface/VPLSService)，获取查询结果
        if ("VPLSService".equals(dstResType)) {
            // 若删除VPLSService，则根据srcResid进行查询
            List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds("VPLSService",
                    resids, "SRCRESID");
            // Each row has its destination type normalised before being turned into an
            // InvRelationModel, so the delete relations carry a type name rather than the raw
            // code.
            pwxcRel.forEach(data -> {
                setResTypeInLinkMap(data);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
        } else {
            // 若删除IPInterface，则根据dstResid进行查询
            List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds("VPLSService",
                    resids, "DSTRESID");
            pwxcRel.forEach(data -> {
                setResTypeInLinkMap(data);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
        }
        return deleteRelationList;
    }

    // 将类型码为2080的DST_RESTYPE改为IPInterface，其余保持不变
    private void setResTypeInLinkMap(Map<String, Object> map) {
        // Objects.toString yields "null" for a missing value, so a row without DST_RESTYPE is left
        // unchanged.
        String dstResTYpe = Objects.toString(map.get("DST_RESTYPE"));
        if ("2080".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "IPInterface");
        }
    }

    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result) {
        // Events are keyed by NE commonuuid, and a later event with the same uuid replaces an
        // earlier one. Every event must carry ANLY.NE.commonuuid, since its value is dereferenced
        // directly.
        Map<String, Map<String, Object>> srcDataMap = list.stream()
                .collect(Collectors.toMap(srcData -> srcData.get("ANLY.NE.commonuuid").toString(),
                        Function.identity(), (first, second) -> second));
        // 查到dsrcResID
        Map<String, Map<String, Object>> neMap = PerfInvQuery
                .queryByIds(EnumAnlyResType.NE.toString(), srcDataMap.keySet(), "commonuuid",
                        Arrays.asList("commonuuid", "dsrcResID"));
        // 查到NE的nativeId列表，用于后续查询PWTrail
        Set<String> fixedPwTrailSrcNeNativeIdList = new HashSet<>();
        // dsrcResID of each stored NE is its native ID; these IDs select the PWTrails whose source
        // is that NE.
        neMap.forEach((coommonuuid, ne) -> {
            fixedPwTrailSrcNeNativeIdList.add(Objects.toString(ne.get("dsrcResID")));
            RSSQueryUtil.setEm(Objects.toString(ne.get("dsrcResID")));
        });
        // 查到源PwTrail的srcNeNativeId对应的vplsNativeId
        Map<String, Map<String, Object>> fixedPwTrailMap = RSSQueryUtil
                .getMapFromListByKey(
                        RSSQueryUtil.queryByIds("PWTrail", fixedPwTrailSrcNeNativeIdList,
                                "srcNeNativeId", Arrays.asList("srcNeNativeId", "refVplsNativeId"),
                                Arrays.asList("srcNeNativeId", "refVplsNativeId")),
                        "refVplsNativeId");

        List<ResUpdateExpress> expresses = new ArrayList<>();
        // 遍历ANLY.NE事件列表
        for (Map.Entry<String, Map<String, Object>> srcDataMapEntry : srcDataMap.entrySet()) {
            String commonuuid = srcDataMapEntry.getKey();
            Map<String, Object> neData = srcDataMap.get(commonuuid);

            // 查询不到对应的NE则跳过
            if (neMap.get(commonuuid) == null) {
                continue;
            }
            // 找到该NE下挂的PWTrail
            fixedPwTrailMap.forEach((vplsNativeId, fixedPwTrail) -> {
                if (fixedPwTrail.get("refVplsNativeId") != null
                        && fixedPwTrail.get("srcNeNativeId") != null) {
                    // PwTrail挂在指定的NE下面
                    if (fixedPwTrail.get("srcNeNativeId").toString()
                            .equals(neMap.get(commonuuid).get("dsrcResID"))) {
                        setUpdateExpressByNe(neData, fixedPwTrail, expresses);
                    }
                }
            });
        }
        result.setExpressions(expresses);
    }

    /**
     * Builds one update expression that copies the changed NE's area fields onto the VPLSService
     * whose dsrcResID equals the PWTrail's refVplsNativeId.
     */
    private void setUpdateExpressByNe(Map<String, Object> neData, Map<String, Object> fixedPwTrail,
            List<ResUpdateExpress> expresses) {
        // 同步NE的区域信息
        ResUpdateExpressBuilder resUpdateExpressBuilder = new ResUpdateExpressBuilder();
        // Only area fields present in the event are copied, so a partial NE update leaves the
        // other areas untouched; a key present with a null value is still copied.
        if (neData.containsKey("ANLY.NE.area1")) {
            resUpdateExpressBuilder.addUpdate(EnumAnlyResType.VPLSService, "area1",
                    neData.get("ANLY.NE.area1"));
        }
        if (neData.containsKey("ANLY.NE.area2")) {
            resUpdateExpressBuilder.addUpdate(EnumAnlyResType.VPLSService, "area2",
                    neData.get("ANLY.NE.area2"));
        }
        if (neData.containsKey("ANLY.NE.area3")) {
            resUpdateExpressBuilder.addUpdate(EnumAnlyResType.VPLSService, "area3",
                    neData.get("ANLY.NE.area3"));
        }
        resUpdateExpressBuilder.addEqualWhere(EnumAnlyResType.VPLSService, "dsrcResID",
                fixedPwTrail.get("refVplsNativeId"));
        ResUpdateExpress resUpdateExpress = resUpdateExpressBuilder.toResUpdateExpress();
        // The builder may return no expression, in which case nothing is added.
        if (resUpdateExpress != null) {
            expresses.add(resUpdateExpress);
        }
    }

    private void processAnlyPwTrail(List<Map<String, Object>> list, ResChgResult result) {
        // Events lacking ANLY.PWTrail.commonuuid are keyed by "" and collapse into one entry, the
        // last one winning, as with any duplicate uuid.
        Map<String, Map<String, Object>> srcDataMap = list.stream().collect(Collectors.toMap(
                srcData -> srcData.getOrDefault("ANLY.PWTrail.commonuuid", "").toString(),
                Function.identity(), (first, second) -> second));
        // 查到dsrcResID
        Map<String, Map<String, Object>> pwtrailMap = PerfInvQuery.queryByIds("PWTrail",
                srcDataMap.keySet(), "commonuuid", Arrays.asList("commonuuid", "dsrcResID"));
        // 查到PwTrailNativeId列表，用于后续获取vplsNativeId
        Set<String> fixedPwTrailNativeIdList = new HashSet<>();
        pwtrailMap.forEach((pwTrailUuid, pwTrail) -> {
            fixedPwTrailNativeIdList.add(Objects.toString(pwTrail.get("dsrcResID")));
            RSSQueryUtil.setEm(Objects.toString(pwTrail.get("dsrcResID")));
        });
        // 查到PWTrail的nativeId对应的vplsNativeId
        List<Map<String, Object>> fixedPwTrailList = RSSQueryUtil.queryByIds("PWTrail",
                fixedPwTrailNativeIdList, "nativeId", Arrays.asList("nativeId", "refVplsNativeId"),
                Arrays.asList("nativeId", "refVplsNativeId"));

        List<ResUpdateExpress> expresses = new ArrayList<>();
        // Collects every VPLS touched by the changed PWTrails so its monitoring state can be
        // recomputed after the loop; the set keeps one entry per VPLS even when several of its
        // PWTrails changed.
        Set<String> refVplsNativeIds = new HashSet<>();
        // 遍历ANLY.PWTrail事件列表
        for (Map.Entry<String, Map<String, Object>> srcDataMapEntry : srcDataMap.entrySet()) {
            String commonuuid = srcDataMapEntry.getKey();
            Map<String, Object> pwtrailData = srcDataMap.get(commonuuid);

            // 查询不到对应的PWTrail则跳过
            if (pwtrailMap.get(commonuuid) == null) {
                continue;
            }
            // 找到该PWTrail所属的vpls
            fixedPwTrailList.forEach(fixedPwTrail -> {
                if (fixedPwTrail.get("refVplsNativeId") != null
                        && fixedPwTrail.get("nativeId") != null) {
                    // 匹配当前PWTrail
                    if (fixedPwTrail.get("nativeId").toString()
                            .equals(pwtrailMap.get(commonuuid).get("dsrcResID"))) {
                        // The VPLS native ID is passed to setEm here as well, before the later RSS
                        // query by refVplsNativeId.
                        RSSQueryUtil.setEm(fixedPwTrail.get("refVplsNativeId").toString());
                        refVplsNativeIds.add(fixedPwTrail.get("refVplsNativeId").toString());
                        setUpdateExpressByPwTrail(pwtrailData, fixedPwTrail, expresses);
                    }
                }
            });
        }
        // Monitoring is recomputed from all PWTrails of each touched VPLS, not only the changed
        // ones, so the domain type expressions come first in the list and the ismonitored
        // expressions after them.
        Map<String, List<Object>> vpls2PwtrailMonitorMap = getMonitoredWhenProcessPwTrail(
                refVplsNativeIds);
        setUpdateMonitorExpressByPwTrail(vpls2PwtrailMonitorMap, expresses);
        result.setExpressions(expresses);
    }

    private Map<String, List<Object>> getMonitoredWhenProcessPwTrail(Set<String> refVplsNativeIds) {
        // First step: fetches every RSS PWTrail of the given VPLSs. Second step: reads the
        // ismonitored flag of the matching analytic PWTrails, looked up by native ID through
        // dsrcResID.
        List<Map<String, Object>> queryFixedPWTrailResult = RSSQueryUtil.queryByIds("PWTrail",
                refVplsNativeIds, "refVplsNativeId",
                Arrays.asList("refVplsNativeId", "nativeId"),
                Arrays.asList("refVplsNativeId", "nativeId"));
        Map<String, String> vplsNative2fixedPWTrailNative = new HashMap<>();
        Set<String> anlyPWTrailNativeIdList = new HashSet<>();
        queryFixedPWTrailResult.forEach(fixedPWTrail -> {
            vplsNative2fixedPWTrailNative.put(fixedPWTrail.get("refVplsNativeId").toString(),
                    fixedPWTrail.get("nativeId").toString());
            anlyPWTrailNativeIdList.add(fixedPWTrail.get("nativeId").toString());
        });
        Map<String, Map<String, Object>> anlyPWTrailMap = PerfInvQuery.queryByIds("PWTrail",
                anlyPWTrailNativeIdList, "dsrcResID", Arrays.asList("dsrcResID", "ismonitored"));

        // Example: VPLS "v1" has PWTrails "p1" and "p2", and only "p1" has an analytic row, with
        // ismonitored 1, so the result is v1 -> [1]. A VPLS whose PWTrails have no analytic rows
        // still gets an entry with an empty list.
        Map<String, List<Object>> vpls2PwtrailMonitorMap = new HashMap<>();
        queryFixedPWTrailResult.forEach(fixedPWTrail -> {
            String vplsNativeId = Objects.toString(fixedPWTrail.get("refVplsNativeId"));
            String pwtrailNativeId = Objects.toString(fixedPWTrail.get("nativeId"));
            if (vpls2PwtrailMonitorMap.get(vplsNativeId) == null) {
                vpls2PwtrailMonitorMap.put(vplsNativeId, new ArrayList<>());
            }
            if (anlyPWTrailMap.get(pwtrailNativeId) != null) {
                vpls2PwtrailMonitorMap.get(vplsNativeId)
                        .add(anlyPWTrailMap.get(pwtrailNativeId).get("ismonitored"));
            }
        });
        return vpls2PwtrailMonitorMap;
    }

    private void setUpdateMonitorExpressByPwTrail(Map<String, List<Object>> vpls2PwtrailMonitorMap,
            List<ResUpdateExpress> expresses) {
        // One expression is built per VPLS entry, including those with an empty list;
        // MonitoredUtil reduces the list of flags to the single value stored on the VPLSService.
        vpls2PwtrailMonitorMap.forEach((vplsNativeId, monitorList) -> {
            // 同步是否监控
            ResUpdateExpressBuilder resUpdateExpressBuilder = new ResUpdateExpressBuilder();
            resUpdateExpressBuilder.addUpdate(EnumAnlyResType.VPLSService, "ismonitored",
                    Integer.valueOf(MonitoredUtil.getIsMonitoredFromList(monitorList)));
            resUpdateExpressBuilder.addEqualWhere(EnumAnlyResType.VPLSService, "dsrcResID",
                    vplsNativeId);
            ResUpdateExpress resUpdateExpress = resUpdateExpressBuilder.toResUpdateExpress();
            if (resUpdateExpress != null) {
                expresses.add(resUpdateExpress);
            }
        });
    }

    /**
     * Copies the changed PWTrail's domain type onto the VPLSService whose dsrcResID equals
     * refVplsNativeId, and only when the event carries that field. The where clause is added in
     * every case, and an expression is kept only if the builder returns one.
     */
    private void setUpdateExpressByPwTrail(Map<String, Object> pwtrailData,
            Map<String, Object> fixedPwTrail, List<ResUpdateExpress> expresses) {
        // 同步网络域
        ResUpdateExpressBuilder resUpdateExpressBuilder = new ResUpdateExpressBuilder();
        if (pwtrailData.containsKey("ANLY.PWTrail.domainType")) {
            resUpdateExpressBuilder.addUpdate(EnumAnlyResType.VPLSService, "domainType",
                    pwtrailData.get("ANLY.PWTrail.domainType"));
        }

        resUpdateExpressBuilder.addEqualWhere(EnumAnlyResType.VPLSService, "dsrcResID",
                fixedPwTrail.get("refVplsNativeId"));
        ResUpdateExpress resUpdateExpress = resUpdateExpressBuilder.toResUpdateExpress();
        if (resUpdateExpress != null) {
            expresses.add(resUpdateExpress);
        }
    }
}
