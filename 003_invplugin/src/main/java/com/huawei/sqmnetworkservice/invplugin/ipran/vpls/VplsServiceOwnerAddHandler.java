/*
 * Builds the add-change result for VPLS services. It fills domainType, ismonitored and area1 to
 * area3 on each ANLY VPLSService and attaches aggregation relations to IP interfaces.
 * processOwnerAdd finds the RSS PWTrail rows whose refVplsNativeId matches each input
 * AI.VPLSService.res_id. It then queries ANLY PWTrail and NE rows by trail native id and source NE
 * native id, writing every value into one ConvertContext keyed by VPLS native id. Relations come
 * from each record's sapList JSON array, resolved against ANLY IPInterface rows.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.vpls;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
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

/**
 * Vpls服务生命周期变更
 *
 */
public class VplsServiceOwnerAddHandler {
    /**
     * Used only to log sapList strings that fail to parse.
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(VplsServiceOwnerAddHandler.class);
    /**
     * Process owner add.
     *
     * @param srcResType source ResType
     * @param srcKeyValueMaps old Key-Value Maps
     * @return the change result
     */
    public ResChgResult processOwnerAdd(
        InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        // This RSS trail list is the shared input for the domainType, ismonitored and area steps
        // below.
        List<Map<String, Object>> queryFixedPWTrailResult = getFixedPwTrailList(srcKeyValueMaps);
        Map<String, String> vplsNative2fixedPWTrailNative = new HashMap<>(); // vplsNativeId -所属fixtetrial的PW 的AI.PWTrail.nativeId
        Set<String> anlyPWTrailNativeIdList = new HashSet<>();  // 用来查询PWTrail的信息的 set
        queryFixedPWTrailResult.forEach(fixedPWTrail -> { // AI.PWTrail.refVplsNativeId : PwTrail的ref\要关联的VplsServiceNativeId <----> PwTrail的nativeId
            // If a VPLS has several trails, later puts overwrite earlier ones, so domainType comes
            // from the last trail listed while convertIsMonitor considers all of them. Each trail
            // row must carry refVplsNativeId and nativeId, since both are read with toString.
            vplsNative2fixedPWTrailNative.put(fixedPWTrail.get("refVplsNativeId").toString(), fixedPWTrail.get("nativeId").toString());
            anlyPWTrailNativeIdList.add(fixedPWTrail.get("nativeId").toString());
        });
        // ANLY PWTrail rows are matched by dsrcResID against the RSS trail native ids and looked
        // up by those ids below.
        Map<String, Map<String, Object>> anlyPWTrailMap = PerfInvQuery.queryByIds(
            "PWTrail", anlyPWTrailNativeIdList, "dsrcResID",
            Arrays.asList(new String[]{"dsrcResID", "domainType", "ismonitored"}));
        // One context targets ANLY VPLSService with change type ADD, and every setDstByNativeId
        // call addresses a service by its VPLS native id.
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps,
            new InvResType(InvModelSource.ANLY, "VPLSService"));
        vplsNative2fixedPWTrailNative.forEach((vplsNativeId, pwTrailNativeId) -> {
            // domainType is written only when the trail has an ANLY row carrying a non-null value.
            if (anlyPWTrailMap.get(pwTrailNativeId) != null && anlyPWTrailMap.get(pwTrailNativeId).get("domainType") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "domainType",
                    anlyPWTrailMap.get(pwTrailNativeId).get("domainType").toString(), vplsNativeId);
            }
        });
        convertIsMonitor(context, EnumChangeType.ADD, queryFixedPWTrailResult, anlyPWTrailMap);
        Map<String, String> vplsNative2neNative = new HashMap<>();
        Set<String> anlyNeNativeIdList = new HashSet<>();
        queryFixedPWTrailResult.forEach(fixedPWTrail -> {
            // As with domainType, the last trail listed for a VPLS decides which NE supplies the
            // area values.
            vplsNative2neNative.put(fixedPWTrail.get("refVplsNativeId").toString(), fixedPWTrail.get("srcNeNativeId").toString());
            anlyNeNativeIdList.add(fixedPWTrail.get("srcNeNativeId").toString());
        });
        Map<String, Map<String, Object>> anlyNeMap = PerfInvQuery.queryByIds(
            EnumAnlyResType.NE.toString(), anlyNeNativeIdList, "dsrcResID",
            Arrays.asList(new String[]{"dsrcResID", "area1", "area2", "area3"}));
        setAreaToContext(context, vplsNative2neNative, anlyNeMap);

        ResChgResult resChgResult = context.toResChgResult();
        // The relations are attached after the context has been converted, so they are added
        // alongside the attribute changes.
        resChgResult.setAddRelDatas(getLinkResultFromIPInterface(srcKeyValueMaps));
        return resChgResult;
    }

    /**
     * 其实就是看FixedVPLS下跑的隧道PWTrail的monitor，只要其中一个为YES，该VPLSService就是YES
     */
    private void convertIsMonitor(ConvertContext context, EnumChangeType changeType,
        List<Map<String, Object>> rssPWTrailList, Map<String, Map<String, Object>> anlyPWTrailMap) {
            // Groups the ANLY ismonitored values per VPLS. A VPLS whose trails all lack ANLY rows
            // still gets an entry, with an empty list, that is passed to MonitoredUtil.
            Map<String, List<Object>> vpls2PwtrailMonitorMap = new HashMap<>();
        // 新建FixedVPLS和AnlyPWTrail的对应关系
        rssPWTrailList.forEach(fixedPWTrail -> {
            String vplsNativeId = Objects.toString(fixedPWTrail.get("refVplsNativeId"));
            String pwtrailNativeId = Objects.toString(fixedPWTrail.get("nativeId"));
            if (vpls2PwtrailMonitorMap.get(vplsNativeId) == null) {
                vpls2PwtrailMonitorMap.put(vplsNativeId, new ArrayList<>());
            }
            if (anlyPWTrailMap.get(pwtrailNativeId) != null) {
                vpls2PwtrailMonitorMap.get(vplsNativeId).add(anlyPWTrailMap.get(pwtrailNativeId).get("ismonitored"));
            }
        });

        // 遍历进行配置
        vpls2PwtrailMonitorMap.forEach(
            (vplsNativeId, monitoerList) -> {
                context.setDstByNativeId(changeType, "ismonitored",
                    MonitoredUtil.getIsMonitoredFromList(monitoerList), vplsNativeId);
            }
        );
    }

    /**
     * Skips a VPLS whose NE has no ANLY row; each of the three area fields is written
     * independently and only when non-null.
     */
    private void setAreaToContext(
        ConvertContext context, Map<String, String> vplsNative2neNative,
            Map<String, Map<String, Object>> anlyNeMap) {
        vplsNative2neNative.forEach((vplsNativeId, neNativeId) -> {
            if (anlyNeMap.get(neNativeId) == null) {
                return;
            }
            if (anlyNeMap.get(neNativeId).get("area1") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "area1",
                    anlyNeMap.get(neNativeId).get("area1").toString(), vplsNativeId);
            }
            if (anlyNeMap.get(neNativeId).get("area2") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "area2",
                    anlyNeMap.get(neNativeId).get("area2").toString(), vplsNativeId);
            }
            if (anlyNeMap.get(neNativeId).get("area3") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "area3",
                    anlyNeMap.get(neNativeId).get("area3").toString(), vplsNativeId);
            }
        });
    }

    /**
     * Calls setEm for each res_id and then queries RSS PWTrail by refVplsNativeId. A missing
     * res_id becomes the text "null" through Objects.toString.
     */
    private List<Map<String, Object>> getFixedPwTrailList(List<Map<String, Object>> srcKeyValueMaps) {
        // 获取srcKeyValueMaps的AI.VPLSService.res_id的list <---> nativeId
        Set<String> aiVplsServiceNativeIdList = new HashSet<>();
        srcKeyValueMaps.forEach(srcKeyValue -> {
            aiVplsServiceNativeIdList.add(Objects.toString(srcKeyValue.get("AI.VPLSService.res_id"))); // AI.VPLSService.res_id
            RSSQueryUtil.setEm(Objects.toString(srcKeyValue.get("AI.VPLSService.res_id")));
        });
        // 通过AI.VPLSService.res_id 在PWTrail中查询  refVplsNativeId  --> pwTrail的nativeId  pwtrail所跑在的隧道tunnel的srcNeNativeId
        List<Map<String, Object>> queryFixedPWTrailResult = RSSQueryUtil.queryByIds(
            "PWTrail", aiVplsServiceNativeIdList, "refVplsNativeId",
            Arrays.asList(new String[]{"refVplsNativeId", "nativeId", "srcNeNativeId"}),
            Arrays.asList(new String[]{"refVplsNativeId", "nativeId", "srcNeNativeId"}));
        return queryFixedPWTrailResult;
    }

    /**
     * Interface rows for all records are fetched in one query, and each record's relations are
     * then built from that shared map.
     */
    private List<InvRelationModel> getLinkResultFromIPInterface(List<Map<String, Object>> list) {
        Map<String, Map<String, Object>> ipInterfaceMap = getDstResMap(
            list, "AI.VPLSService.sapList", "IPInterface");
        List<InvRelationModel> addRelationList = new ArrayList<>();
        for (Map<String, Object> data : list) {
            addRelationList.addAll(getLinkFromIpinterface(data, ipInterfaceMap));
        }
        return addRelationList;
    }

    private List<InvRelationModel> getLinkFromIpinterface(
        Map<String, Object> data, Map<String, Map<String, Object>> ipInterfaceMap) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        String nativeIdListString = Objects.toString(data.get("AI.VPLSService.sapList"), null);
        List<String> nativeIds = getNativeIdsInString(nativeIdListString);

        for (String nativeId : nativeIds) {
            String pwxcUuid = Objects.toString(data.get("ANLY.VPLSService.res_ins_id"), null);
            // The service's uuids do not depend on the interface id, so the same pair is read on
            // every iteration.
            String pwxcResId = Objects.toString(data.get("ANLY.VPLSService.commonuuid"), null);
            InvRelationModel invRelationModel = getRelationFromIpinterface(
                pwxcUuid, pwxcResId, nativeId, ipInterfaceMap);
            if (invRelationModel != null) {
                addRelationList.add(invRelationModel);
            }
        }
        return addRelationList;
    }

    /**
     * Returns null unless the interface id has an ANLY row. DSTRESID is the interface's
     * commonuuid, whereas the PWXC handler uses an LTP resId.
     */
    private InvRelationModel getRelationFromIpinterface(
        String pwxcUuid, String pwxcResId, String ipNativeId,
        Map<String, Map<String, Object>> ipInterfaceMap) {
        if ((pwxcUuid == null) || (pwxcResId == null) || (ipInterfaceMap == null)
            || (ipInterfaceMap.get(ipNativeId) == null)) {
            return null;
        }
        Map<String, Object> linkData = new HashMap<>();
        linkData.put("SERVICETYPE", "sapList");
        linkData.put("RELATION", "aggregation");
        linkData.put("DSRCID", 1);
        linkData.put("SRC_UUID", pwxcUuid);
        linkData.put("DST_UUID", Objects.toString(ipInterfaceMap.get(ipNativeId).get("res_ins_id")));
        linkData.put("SRCRESID", pwxcResId);
        linkData.put("DSTRESID", Objects.toString(ipInterfaceMap.get(ipNativeId).get("commonuuid")));
        linkData.put("DST_RESTYPE", "IPInterface");
        return InvRelationModel.buildFromCsv(linkData);
    }

    /**
     * Unlike the PWXC variant, this queries and re-keys rows by dsrcResID, because sapList holds
     * native ids; each row must carry dsrcResID.
     */
    private Map<String, Map<String, Object>> getDstResMap(
        List<Map<String, Object>> list, String propertyName, String dstResType) {
        Set<String> nativeIdSet = getNativeIdsByList(list, propertyName);
        Map<String, Map<String, Object>> dstMap = PerfInvQuery.queryByIds(dstResType, nativeIdSet, "dsrcResID",
            Arrays.asList(new String[]{"res_ins_id", "commonuuid", "dsrcResID"}));
        Map<String, Map<String, Object>> dstResultMap = new HashMap<>();
        dstMap.values().stream().forEach(data -> dstResultMap.put(data.get("dsrcResID").toString(), data));
        return dstResultMap;
    }

    private Set<String> getNativeIdsByList(List<Map<String, Object>> list, String propertyName) {
        Set<String> nativeIdSet = new HashSet<>();
        for (Map<String, Object> data : list) {
            String nativeIdListString = Objects.toString(data.get(propertyName), null);
            nativeIdSet.addAll(getNativeIdsInString(nativeIdListString));
        }
        return nativeIdSet;
    }

    // 将AI.VPLSService.sapList的列表转一下： nativeId列表   ["1013872705","1013872799","1014136785"]
    private static List<String> getNativeIdsInString(String nativeIdListString) {
        // If JsonUtil throws IllegalArgumentException, the empty list created here is returned, so
        // that record contributes no ids. For example, the string ["1013872705","1013872799"]
        // parses to two ids.
        List<String> nativeIds = new ArrayList<>();
        try {
            nativeIds = JsonUtil.jsonToList(nativeIdListString, String.class);
        } catch (IllegalArgumentException e) {
            LOGGER.info("convert to List error {}", nativeIdListString);
        }
        return nativeIds;
    }

}
