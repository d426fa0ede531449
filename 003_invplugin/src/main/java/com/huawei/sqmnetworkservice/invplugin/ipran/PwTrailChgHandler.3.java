package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelDatas;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Builds aggregation relations from PWTrails to the Rings and RingPipes they run on. It walks from
 * hops or TunnelTrails to PWTrails, and records access ring names per PWTrail.
 */
public class PwTrailChgHandler implements IResChgHandler {

    /**
     * Each step reads what the step before it stored in the context: hop ids, then the
     * TunnelTrail-to-hop links, then the TunnelTrail ids, then the PWTrail-to-TunnelTrail links,
     * then the PWTrail ids and rows, then the rings and ring pipes. Reordering the steps leaves
     * the later lookups empty.
     */
    private List<InvRelationModel> getRelationsWhenAnlyResAdd(ConvertContext context, String ringIdProperty) {
        // 获取Hop资源id
        Set<String> tunnelHopUuids = getTunnelHopUuids(context);
        // 查询tunnelTrail到hop的关系
        initAnlyTunnelTrailLinkByTunnelHop(context, tunnelHopUuids);
        // This reads "ANLY.TunnelTrail.link", so it must run after the hop links are loaded. It
        // adds the TunnelTrails reached through hops to those listed directly.
        Set<String> tunnelTrailuuids = getTunnelTrailUuids(context);
        // 查询PWTrail到tunnelTrail的关系
        initAnlyPwtrailLinkByTunnelTrail(context, tunnelTrailuuids);
        // This reads "ANLY.PWTrail.link", which only exists after the previous query.
        Set<String> pwtrailTrailuuids = getAnlyPwTrailUuids(context);
        // 根据pwtrail的uuids查询pwtrail数据
        initAnlyPwtrailByUuids(context, pwtrailTrailuuids);
        Set<String> ringUuids = getRingIds(context, ringIdProperty);
        // 根据ring的uuids列表查询ring的资源
        initAnlyRingByUuids(context, ringUuids);
        // 根据ring的uuids列表查询ringpipe的资源
        initAnlyRingPipeByRingIds(context, ringUuids);

        // 初始化接入环名称关系
        context.setRelationResources("ANLY.PWTrail.accessRingName", new HashMap<>());
        // The access ring name map is reset before the loop because
        // setUpdateAccessRingNameBySrcAndDst fetches this map and puts entries into it.
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        // 遍历需要新增的环
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            // The ring id is null when the row lacks ringIdProperty. In that case no ring is found
            // in the ring map, which is a HashMap.
            String ringID = Objects.toString(srcKeyValueMap.get(ringIdProperty), null);
            // 根据ringid关联查询PWTrail，根据（PWTrail的业务类型+ringpipe的类型)关联查询ringpipe资源
            if (srcKeyValueMap.get("ANLY.IP_TunnelHop") != null) { // PWTrail ||ip_tunnelhop-> ringpipe
                List<Map<String, Object>> anlyIpTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.IP_TunnelHop");
                List<InvRelationModel> relationFromIpHop = getRingAndRingPipeFromHop(context,
                    ringID, anlyIpTunnelHopList, "ANLY.IP_TunnelHop");
                invRelationModels.addAll(relationFromIpHop);
            }
            if (srcKeyValueMap.get("ANLY.PTN_TunnelHop") != null) { // PWTrail ||ptn_tunnelhop-> ringpipe
                List<Map<String, Object>> anlyPtnTunnelHopList =
                    (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.PTN_TunnelHop");
                List<InvRelationModel> relationFromPtnHop = getRingAndRingPipeFromHop(context,
                    ringID, anlyPtnTunnelHopList, "ANLY.PTN_TunnelHop");
                invRelationModels.addAll(relationFromPtnHop);
            }
            if (srcKeyValueMap.get("ANLY.TunnelTrail") != null) { // PWTrail ||tunneltrail-> ringpipe
                List<Map<String, Object>> anlyTunnelTrailList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.TunnelTrail");
                List<InvRelationModel> relationFromTunnelTrail = getRingAndRingPipeFromPwTrail(context,
                    ringID, anlyTunnelTrailList);
                invRelationModels.addAll(relationFromTunnelTrail);
            }
        });
        return invRelationModels;
    }

    private List<InvRelationModel> getRingAndRingPipeFromPwTrail(ConvertContext context, String ringId,
        List<Map<String, Object>> anlyTunnelTrailList) {
        Map<String, Map<String, Object>> pwTrail2TunnelTrailRel = context.getRelationResources("ANLY.PWTrail.link");
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        for (Map<String, Object> anlyTunnelTrail : anlyTunnelTrailList) {
            // Without a default, a missing id becomes the text "null", and that text is used as
            // the lookup key.
            String tunnelTrailUuid = Objects.toString(anlyTunnelTrail.get("ANLY.TunnelTrail.res_ins_id"));
            // 通过tunnelTrail的uuid获取pwTrail的数据
            Map<String, Object> pwTrail2TunnelTrail = pwTrail2TunnelTrailRel.get(tunnelTrailUuid);
            if (pwTrail2TunnelTrail != null && pwTrail2TunnelTrail.get("src_uuid") != null) {
                String pwtrailUuid = Objects.toString(pwTrail2TunnelTrail.get("src_uuid"), null);
                // 通过ringId关联查询PWTrail，pwtrail会获取RingPipe
                List<InvRelationModel> addRelDatas = getRingAndRingPipeBySrcAndDst(context, pwtrailUuid, ringId);
                invRelationModels.addAll(addRelDatas);
                // 更新接入环显示名称
                setUpdateAccessRingNameBySrcAndDst(context,pwtrailUuid,ringId);
            }
        }
        return invRelationModels;
    }

    private List<InvRelationModel> getRingAndRingPipeFromHop(ConvertContext context, String ringId,
        List<Map<String, Object>> anlyTunnelHopList, String hoptype) {
        Map<String, Map<String, Object>> tunnelTrail2HopRel = context.getRelationResources("ANLY.TunnelTrail.link");
        Map<String, Map<String, Object>> pwTrail2TunnelTrailRel = context.getRelationResources("ANLY.PWTrail.link");
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        for (Map<String, Object> anlyTunnelHop : anlyTunnelHopList) {
            // The hop id field name is built from the hop type, for example
            // "ANLY.IP_TunnelHop.res_ins_id".
            String hopUuid = Objects.toString(anlyTunnelHop.get(hoptype + "." + "res_ins_id"), null);
            // 通过hop的uuid获取tunnelTrail的数据
            Map<String, Object> tunnelTrail2Hop = tunnelTrail2HopRel.get(hopUuid);
            if (tunnelTrail2Hop != null && tunnelTrail2Hop.get("src_uuid") != null) {
                String tunnelTrailUuid = Objects.toString(tunnelTrail2Hop.get("src_uuid"), null);
                // 通过tunnelTrailUuid获取pwTrail的数据
                Map<String, Object> pwTrail2TunnelTrail = pwTrail2TunnelTrailRel.get(tunnelTrailUuid);
                if (pwTrail2TunnelTrail != null && pwTrail2TunnelTrail.get("src_uuid") != null) {
                    String pwtrailUuid = Objects.toString(pwTrail2TunnelTrail.get("src_uuid"), null);
                    // 根据ring视角，如果ring包含pwtrail则导出关系
                    List<InvRelationModel> addRelDatas = getRingAndRingPipeBySrcAndDst(context, pwtrailUuid, ringId);
                    invRelationModels.addAll(addRelDatas);
                    // 更新接入环显示名称
                    setUpdateAccessRingNameBySrcAndDst(context,pwtrailUuid,ringId);
                }
            }
        }
        return invRelationModels;
    }

    /**
     * setUpdateAccessRingNameBySrcAndDst
     * 设置接入环信息
     * @param context
     * @param pwtrailUuid
     * @param ringId
     */
    private void setUpdateAccessRingNameBySrcAndDst(ConvertContext context, String pwtrailUuid, String ringId) {
        // When the changed resource is a RingPipe, no access ring name is recorded.
        if ("RingPipe".equals(context.getSrcResType().getResType())) {
            return;
        }
        Map<String, Map<String, Object>> ringMap = context.getRelationResources("ANLY.Ring");
        Map<String, Map<String, Object>> pwtrailMap = context.getRelationResources("ANLY.PWTrail");
        // Only access rings, whose ringInnerType is "接入环" or "CSG", get a name. Both the ring and
        // the PWTrail must have been loaded by the earlier queries.
        if (ringMap.get(ringId)!=null&&pwtrailMap.get(pwtrailUuid)!=null&&("接入环".equals(ringMap.get(ringId).get("ringInnerType"))||
            "CSG".equals(ringMap.get(ringId).get("ringInnerType")))){
            Map<String, Object> map=new HashMap<>();
            Map<String, Map<String, Object>> accessRingNameMap = context.getRelationResources("ANLY.PWTrail.accessRingName");
            map.put("ANLY.PWTrail.accessRingName",ringMap.get(ringId).get("showName"));
            map.put("ANLY.PWTrail.commonuuid",pwtrailMap.get(pwtrailUuid).get("commonuuid"));
            // The map is keyed by PWTrail id, so when one PWTrail reaches several access rings,
            // the last ring handled wins.
            accessRingNameMap.put(pwtrailUuid,map);
            context.setRelationResources("ANLY.PWTrail.accessRingName",accessRingNameMap);
        }
    }

    /**
     * getRingAndRingPipeBySrcAndDst
     * 根据PWTrail和ringID获取环的资源
     *
     * @param context
     * @param pwtrailUuid
     * @param ringId
     * @return
     */
    private List<InvRelationModel> getRingAndRingPipeBySrcAndDst(ConvertContext context, String pwtrailUuid, String ringId) {
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        Map<String, Map<String, Object>> ringMap = context.getRelationResources("ANLY.Ring");
        Map<String, Map<String, Object>> pwtrailMap = context.getRelationResources("ANLY.PWTrail");
        // The ETH/VLAN and DNI filter below runs only inside this block. When the source type is
        // RingPipe, or the ring or PWTrail is not loaded, execution skips straight to the RingPipe
        // scan with no type filter.
        if(ringMap.get(ringId)!=null&&pwtrailMap.get(pwtrailUuid)!=null&&
                !"RingPipe".equals(context.getSrcResType().getResType())){
            // 1.pwtrail<=ring
            Map<String, Object> linkData = new HashMap<>();
            // "ringID" marks a PWTrail-to-Ring relation, and "ringPipeID" in initLinkData marks a
            // PWTrail-to-RingPipe relation.
            linkData.put("SERVICETYPE", "ringID");
            linkData.put("RELATION", "aggregation");
            linkData.put("DSRCID", 1);
            linkData.put("SRC_UUID", pwtrailUuid);
            linkData.put("DST_UUID", Objects.toString(ringMap.get(ringId).get("res_ins_id")));
            linkData.put("SRCRESID", Objects.toString(pwtrailMap.get(pwtrailUuid).get("commonuuid")));
            linkData.put("DSTRESID", Objects.toString(ringMap.get(ringId).get("commonuuid")));
            linkData.put("DST_RESTYPE", "Ring");
            invRelationModels.add(InvRelationModel.buildFromCsv(linkData));
            // PWTrail类型既非ETH也非VLAN,或保护角色为DNI,不构建RingPipe关系
            String pwType = Objects.toString(pwtrailMap.get(pwtrailUuid).get("pwType"), null);
            String protectRole = Objects.toString(pwtrailMap.get(pwtrailUuid).get("protectRole"), null);
            // Operator precedence makes this (not ETH and not VLAN) or DNI. A PWTrail of type ETH
            // with protect role DNI keeps its Ring relation but gets no RingPipe relation. A null
            // pwType matches neither type, so it also returns here.
            if (!I18nResource.get("PWTrail_PwType_ETH").equalsIgnoreCase(pwType) && !I18nResource.get("PWTrail_PwType_VLAN").
                    equalsIgnoreCase(pwType) || I18nResource.get("PWTRAIL_PROTECTROLE_DNI").
                    equalsIgnoreCase(protectRole)) {
                return invRelationModels;
            }
        }

        // 2.pwtrail<=ringpipe
        Map<String, Map<String, Object>> ringPipeMap = context.getRelationResources("ANLY.RingPipe");
        // Every pipe loaded for the batch is scanned for every PWTrail. A pipe matches only when
        // its pipeType equals the PWTrail's serviceType and its ringID equals this ring id.
        for (Map.Entry<String, Map<String, Object>> ringPipeMapEntry : ringPipeMap.entrySet()) {
            String ringPipeUuid = ringPipeMapEntry.getKey();
            Map<String, Object> ringPipe = ringPipeMap.get(ringPipeUuid);
            // If the PWTrail row was not loaded, no RingPipe relation is built for it.
            if (ringPipe != null && pwtrailMap.get(pwtrailUuid) != null) {
                if (Objects.equals(ringPipe.get("pipeType"), pwtrailMap.get(pwtrailUuid).get("serviceType"))
                    && Objects.equals(ringId, ringPipe.get("ringID"))) {
                    Map<String, Object> linkData = new HashMap<>();
                    // initLinkData fills the map that is passed in and returns the same map.
                    linkData = initLinkData(linkData, ringPipe, pwtrailUuid, pwtrailMap);
                    invRelationModels.add(InvRelationModel.buildFromCsv(linkData));
                }
            }
        }
        return invRelationModels;
    }

    /**
     * initLinkData
     * 初始化linkData
     *
     * @param linkData
     * @param ringPipe
     * @param pwtrailUuid
     */
    private Map<String, Object> initLinkData(Map<String, Object> linkData, Map<String, Object> ringPipe,
                                             String pwtrailUuid, Map<String, Map<String, Object>> pwtrailMap) {
        linkData.put("SERVICETYPE", "ringPipeID");
        linkData.put("RELATION", "aggregation");
        linkData.put("DSRCID", 1);
        linkData.put("SRC_UUID", pwtrailUuid);
        linkData.put("DST_UUID", Objects.toString(ringPipe.get("res_ins_id")));
        linkData.put("SRCRESID", Objects.toString(pwtrailMap.get(pwtrailUuid).get("commonuuid")));
        linkData.put("DSTRESID", Objects.toString(ringPipe.get("commonuuid")));
        linkData.put("DST_RESTYPE", "RingPipe");
        return linkData;
    }


    /**
     * getRingIds
     * 获取Ring的uuids
     *
     * @param context context
     * @return Set<String>
     */
    private Set<String> getRingIds(ConvertContext context, String ringIdProperty) {
        Set<String> ids = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            // Rows without the ring id property add nothing, so the set can be empty.
            if (srcKeyValueMap.get(ringIdProperty) != null) {
                ids.add(srcKeyValueMap.get(ringIdProperty).toString());
            }
        });
        return ids;
    }

    private void initAnlyRingByUuids(ConvertContext context, Set<String> ringUuids) {
        Map<String, Map<String, Object>> ringMap = QueryV2Util.queryByIds("Ring", ringUuids,
                "uuid", Arrays.asList("res_ins_id", "commonuuid","showName","ringType","ringInnerType"));
        Map<String, Map<String, Object>> ringResultMap = new HashMap<>();
        // Rows are re-keyed by res_ins_id even though they were queried by uuid. Later lookups use
        // the ring id from the source row, so they hit only when that id equals res_ins_id. A row
        // without res_ins_id throws a NullPointerException here.
        ringMap.values().forEach(data -> ringResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.Ring", ringResultMap);
    }

    private void initAnlyRingPipeByRingIds(ConvertContext context, Set<String> ringUuids) {
        Map<String, Map<String, Object>> ringPipeMap = QueryV2Util.queryByIds("RingPipe", ringUuids,
                "ringID", Arrays.asList("res_ins_id", "commonuuid","pipeType"));
        Map<String, Map<String, Object>> ringPipeResultMap = new HashMap<>();
        // Pipes of all rings in the batch share one map keyed by res_ins_id. The scan in
        // getRingAndRingPipeBySrcAndDst filters them back by ringID.
        ringPipeMap.values().forEach(data -> ringPipeResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.RingPipe", ringPipeResultMap);
    }


    /**
     * getTunnelHopUuids
     * 查询Hop资源id
     *
     * @param context
     * @return tunnelHopIds
     */
    private Set<String> getTunnelHopUuids(ConvertContext context) {
        Set<String> tunnelHopUuids = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("ANLY.IP_TunnelHop") != null) {
                List<Map<String, Object>> anlyIpTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.IP_TunnelHop");
                for (Map<String, Object> anlyIpTunnelHop : anlyIpTunnelHopList) {
                    String uuid = Objects.toString(anlyIpTunnelHop.get("ANLY.IP_TunnelHop.res_ins_id"));
                    tunnelHopUuids.add(uuid);
                }
            }
            if (srcKeyValueMap.get("ANLY.PTN_TunnelHop") != null) {
                List<Map<String, Object>> anlyPtnTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.PTN_TunnelHop");
                for (Map<String, Object> anlyPtnTunnelHop : anlyPtnTunnelHopList) {
                    String uuid = Objects.toString(anlyPtnTunnelHop.get("ANLY.PTN_TunnelHop.res_ins_id"));
                    tunnelHopUuids.add(uuid);
                }
            }
        });
        return tunnelHopUuids;
    }


    private Set<String> getTunnelTrailUuids(ConvertContext context) {
        Set<String> tunnelTrailuuids = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("ANLY.TunnelTrail") != null) {
                List<Map<String, Object>> anlyTunnelTrailList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.TunnelTrail");
                for (Map<String, Object> anlyTunnelTrail : anlyTunnelTrailList) {
                    String uuid = Objects.toString(anlyTunnelTrail.get("ANLY.TunnelTrail.res_ins_id"));
                    tunnelTrailuuids.add(uuid);
                }
            }
        });

        // TunnelTrails reached through hops are added so that their PWTrail links are queried as
        // well.
        Map<String, Map<String, Object>> anlyTunnelTrailLink = context.getRelationResources("ANLY.TunnelTrail.link");
        anlyTunnelTrailLink.forEach((key, data) -> {
            if (data.get("src_uuid") != null) {
                tunnelTrailuuids.add(data.get("src_uuid").toString());
            }
        });
        return tunnelTrailuuids;
    }

    private Set<String> getAnlyPwTrailUuids(ConvertContext context) {
        Set<String> pwtrailTrailuuids = new HashSet<>();
        Map<String, Map<String, Object>> anlyPwTrailLink = context.getRelationResources("ANLY.PWTrail.link");
        anlyPwTrailLink.forEach((key, data) -> {
            if (data.get("src_uuid") != null) {
                pwtrailTrailuuids.add(data.get("src_uuid").toString());
            }
        });
        return pwtrailTrailuuids;
    }

    private void initAnlyTunnelTrailLinkByTunnelHop(ConvertContext context, Set<String> tunnelHopUuids) {
        // ANLY.TunnelTrail.link 存放hop和tunneltrail的关系
        Map<String, Map<String, Object>> tunnelTrail2HopRel = new HashMap<>();
        // 分别查询tunnelTrail到IP_TunnelHop和PTN_TunnelHop的关系
        PerfInvRelDatas tunnelTrail2ipHopRel = PerfInvQuery.queryRelByIds(EnumAnlyResType.TunnelTrail.toString(), null,
                new ArrayList<>(tunnelHopUuids), EnumAnlyResType.IP_TunnelHop.toString(), null);
        // This map is keyed by dst_uuid, the hop id. A hop linked to several TunnelTrails keeps
        // only the last one returned. The PTN results below go into the same map and replace an IP
        // entry with the same hop id.
        tunnelTrail2ipHopRel.getDatas().forEach((key, data) ->
                tunnelTrail2HopRel.put(Objects.toString(data.get("dst_uuid"), null), data));

        PerfInvRelDatas tunnelTrail2ptnHopRel = PerfInvQuery.queryRelByIds(EnumAnlyResType.TunnelTrail.toString(), null,
                new ArrayList<>(tunnelHopUuids), "PTN_TunnelHop", null);
        tunnelTrail2ptnHopRel.getDatas().forEach((key, data) ->
                tunnelTrail2HopRel.put(Objects.toString(data.get("dst_uuid"), null), data));
        context.setRelationResources("ANLY.TunnelTrail.link", tunnelTrail2HopRel);
    }

    private void initAnlyPwtrailLinkByTunnelTrail(ConvertContext context, Set<String> tunnelTrailuuids) {
        PerfInvRelDatas pwTrail2TunnelTrailRel = PerfInvQuery.queryRelByIds(EnumAnlyResType.PWTrail.toString(),
                null, new ArrayList<>(tunnelTrailuuids), EnumAnlyResType.TunnelTrail.toString(), null);
        Map<String, Map<String, Object>> pwTrail2TunnelTrailRelResult = new HashMap<>();
        // This is keyed by the TunnelTrail id, so each TunnelTrail leads to at most one PWTrail,
        // the last one returned.
        pwTrail2TunnelTrailRel.getDatas().forEach((key, data) ->
                pwTrail2TunnelTrailRelResult.put(Objects.toString(data.get("dst_uuid"), null), data));
        context.setRelationResources("ANLY.PWTrail.link", pwTrail2TunnelTrailRelResult);
    }


    private void initAnlyPwtrailByUuids(ConvertContext context, Set<String> pwtrailTrailuuids) {
        Map<String, Map<String, Object>> pwtrailMap = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
                pwtrailTrailuuids, "uuid", Arrays.asList("res_ins_id", "commonuuid","serviceType","pwType","protectRole"));
        Map<String, Map<String, Object>> pwtrailResultMap = new HashMap<>();
        pwtrailMap.values().forEach(data -> pwtrailResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.PWTrail", pwtrailResultMap);
    }


    private ResChgResult processDeleteOwner(ConvertContext context) {
        ResChgResult resChgResult = context.toResChgResult();
        List<Map<String, Object>> pwtrails = context.toResChgResult().getDelDatas();
        List<Map<String, Object>> pwtrailsForExChange = new ArrayList<>();
        Set<String> delPwTrailCommonUuIds = new HashSet<>();
        pwtrails.forEach(pwtrail -> {
            Map<String, Object> pwtrailForExChange = new HashMap<>();
            for (Map.Entry<String, Object> pwtrailEntry : pwtrail.entrySet()) {
                String key = pwtrailEntry.getKey();
                // Keys carrying the "ANLY.PWTrail." prefix pass through deletePreFix, and all
                // other keys are copied unchanged.
                if (key.startsWith("ANLY.PWTrail.")) {
                    pwtrailForExChange.put(deletePreFix(key), pwtrail.get(key));
                } else {
                    pwtrailForExChange.put(key, pwtrail.get(key));
                }
            }
            // A missing commonuuid is added as the text "null".
            delPwTrailCommonUuIds.add(Objects.toString(pwtrail.get("ANLY.PWTrail.commonuuid")));
            pwtrailsForExChange.add(pwtrailForExChange);
        });

        List<InvRelationModel> deleteRelationList = getDeleteLinkFromPwTrail(delPwTrailCommonUuIds);
        List<InvRelationModel> deleteRelDatas = resChgResult.getDelRelDatas();
        List<InvRelationModel> resDeleteRelDatas = new ArrayList<>();
        // Relations already marked for deletion come first, followed by the ones derived from the
        // deleted PWTrails.
        resDeleteRelDatas.addAll(deleteRelDatas);
        resDeleteRelDatas.addAll(deleteRelationList);
        resChgResult.setDelRelDatas(resDeleteRelDatas);
        ResChgResult resChgResultWithExChange = exchangeDirection(pwtrailsForExChange, EnumChangeType.DELETE,
                EnumChangeType.DELETE);
        // The add, update and delete data are all replaced by the result of exchangeDirection.
        resChgResult.setAddDatas(resChgResultWithExChange.getAddDatas());
        resChgResult.setUpdateDatas(resChgResultWithExChange.getUpdateDatas());
        resChgResult.setDelDatas(resChgResultWithExChange.getDelDatas());
        return resChgResult;
    }
}
