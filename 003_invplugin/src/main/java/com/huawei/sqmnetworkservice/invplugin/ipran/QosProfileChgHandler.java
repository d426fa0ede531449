/*
 * Turns inventory change events from several source types into change results for qos_profile
 * records. InterfaceCar rows from the AI source are passed through as adds or updates once any
 * "--" in their pir or cir fields is blanked, and their deletes go through ConvertContext. NE and
 * IPInterface adds and updates look up the stored qos_profile records that reference the changed
 * device or interface through PerfInvQuery. The matching NE or interface attributes are then
 * copied into update rows keyed by the record's commonuuid. Collector-owned updates are filtered
 * by owner name, and relation changes always give an empty result.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.Lists;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 资源变更处理器<br/>
 *
 */
public class QosProfileChgHandler implements IResChgHandler {
    /**
     * logger
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(QosProfileChgHandler.class);
    private static final String QOS_PROFILE = "qos_profile";
    private static final String INTERFACECAR = "InterfaceCar";
    private static final String COMMONUUID = "commonuuid";
    /**
     * Source rows carry keys with these prefixes, e.g. ANLY.NE.commonuuid or
     * ANLY.IPInterface.showName, and the NE and interface paths read only those prefixed keys.
     */
    private static final String ANLY_NE_PREFIX = "ANLY.NE.";
    private static final String ANLY_INTERFACE_PREFIX = "ANLY.IPInterface.";
    private static final String AREA1 = "area1";
    private static final String AREA2 = "area2";
    private static final String AREA3 = "area3";
    private static final String DEVUUID = "devUUID";
    private static final String INTERFACEUUID = "interfaceUUID";
    private static final String NENAME = "NEName";
    private static final String INTERFACENAME = "interfaceName";
    private static final String SHOWNAME = "showName";
    private static final String RES_INS_ID = "res_ins_id";
    private static final String DOMAINTYPE = "domainType";

    /**
     * On UPDATE this plus a dot prefixes every written key, e.g. ANLY.qos_profile.devUUID;
     * incoming InterfaceCar rows are also read under it for pir and cir.
     */
    private static final String ANLY_QOS_PROFILE = "ANLY.qos_profile";

    @Override
    public InvResType getResType() {
        // The target type; it is also passed to ConvertContext as the destination type.
        return new InvResType(InvModelSource.ANLY, QOS_PROFILE);
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        // Relation changes never change qos_profile data, so each relation handler returns the
        // shared empty result.
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("QosProfileChgHandler add start ,ResType={}!", srcResType.getResType());
        // Empty input returns before any inventory query is made.
        if (srcKeyValueMaps.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // The input maps themselves are edited in place and returned as add data, so the caller's
        // rows also see the blanked pir and cir values.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, INTERFACECAR))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = new ResChgResult();
            resChgResult.setAddDatas(processProperties(context));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.IPInterface.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyIpInterface(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("QosProfileChgHandler delete start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // Only InterfaceCar deletes are handled; deleting an NE or interface leaves qos_profile
        // records as they are.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, INTERFACECAR))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps,
                    getResType());
            return context.toResChgResult();
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("QosProfileChgHandler update start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, INTERFACECAR))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps,
                    getResType());
            ResChgResult resChgResult = new ResChgResult();
            resChgResult.setUpdateDatas(processProperties(context));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.UPDATE);
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.IPInterface.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyIpInterface(srcKeyValueMaps, resChgResult, EnumChangeType.UPDATE);
            return resChgResult;
        } else if (Objects.equals(srcResType.getOwner(), InvModelSource.COLLECTOR)) {
            ResChgResult resChgResult = new ResChgResult();
            resChgResult.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_QOS_PROFILE, srcKeyValueMaps, true));
            return resChgResult;
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * Copies NE attributes onto every stored qos_profile record whose devResId matches the
     * commonuuid of a changed NE.
     */
    private void processAnlyNe(List<Map<String, Object>> srcKeyValueMaps, ResChgResult result,
                               EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        // Rows without a commonuuid are dropped, and duplicate ids keep the later row: two rows
        // for NE "n1" leave only the second.
        Map<String, Map<String, Object>> idMapping = srcKeyValueMaps.stream()
                .filter(map -> map.containsKey(ANLY_NE_PREFIX + COMMONUUID))
                .collect(Collectors.toMap(map -> map.get(ANLY_NE_PREFIX + COMMONUUID).toString(), Function.identity(),
                        (key1, key2) -> key2));

        // Fetches only commonuuid and devResId of the qos_profile records whose devResId is one of
        // the changed NE ids.
        Map<String, Map<String, Object>> qosProfileMap = PerfInvQuery.queryByIds(QOS_PROFILE, idMapping.keySet(),
                "devResId", Arrays.asList(COMMONUUID, "devResId"));
        // UPDATE gives keys such as "ANLY.qos_profile.NEName"; ADD gives the bare "NEName".
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? ANLY_QOS_PROFILE + "." : "";
        for (Map.Entry<String, Map<String, Object>> entry : qosProfileMap.entrySet()) {
            Map<String, Object> map = new HashMap<>();
            String devId = AnlyStringUtils.valueOf(entry.getValue().get("devResId"));
            // Records with a blank devResId are skipped.
            if (!devId.isEmpty() && !idMapping.get(devId).isEmpty()) {
                Map<String, Object> neMap = idMapping.get(devId);
                // NE res_ins_id becomes devUUID and showName becomes NEName; area1 to area3 and
                // domainType keep their names.
                setUpdateMapBySrc(map, neMap, resType + DEVUUID, ANLY_NE_PREFIX + RES_INS_ID);
                setUpdateMapBySrc(map, neMap, resType + NENAME, ANLY_NE_PREFIX + SHOWNAME);
                setUpdateMapBySrc(map, neMap, resType + AREA1, ANLY_NE_PREFIX + AREA1);
                setUpdateMapBySrc(map, neMap, resType + AREA2, ANLY_NE_PREFIX + AREA2);
                setUpdateMapBySrc(map, neMap, resType + AREA3, ANLY_NE_PREFIX + AREA3);
                setUpdateMapBySrc(map, neMap, resType + DOMAINTYPE, ANLY_NE_PREFIX + DOMAINTYPE);
                // The commonuuid key is added only after this check, so a record gets a row only
                // if the NE row held at least one mapped attribute.
                if (!map.isEmpty()) {
                    map.put(resType + COMMONUUID, entry.getValue().get(COMMONUUID));
                    updateDatas.add(map);
                }
            }
        }
        // Sets the result's update data to this list, which may be empty.
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Same flow as processAnlyNe, but it matches on interfaceResId and maps res_ins_id to
     * interfaceUUID and showName to interfaceName.
     */
    private void processAnlyIpInterface(List<Map<String, Object>> srcKeyValueMaps, ResChgResult result,
                                        EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        Map<String, Map<String, Object>> idMapping = srcKeyValueMaps.stream()
                .filter(map -> map.containsKey(ANLY_INTERFACE_PREFIX + COMMONUUID))
                .collect(Collectors
                .toMap(map -> map.get(ANLY_INTERFACE_PREFIX + COMMONUUID).toString(), Function.identity(),
                        (key1, key2) -> key2));
        Map<String, Map<String, Object>> qosProfileMap = PerfInvQuery.queryByIds(QOS_PROFILE, idMapping.keySet(),
                "interfaceResId", Arrays.asList(COMMONUUID, "interfaceResId"));
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? ANLY_QOS_PROFILE + "." : "";
        for (Map.Entry<String, Map<String, Object>> entry : qosProfileMap.entrySet()) {
            Map<String, Object> map = new HashMap<>();
            String interfaceId = AnlyStringUtils.valueOf(entry.getValue().get("interfaceResId"));
            if (!interfaceId.isEmpty() && !idMapping.get(interfaceId).isEmpty()) {
                Map<String, Object> interfaceMap = idMapping.get(interfaceId);
                setUpdateMapBySrc(map, interfaceMap, resType + INTERFACEUUID,
                        ANLY_INTERFACE_PREFIX + RES_INS_ID);
                setUpdateMapBySrc(map, interfaceMap, resType + INTERFACENAME,
                        ANLY_INTERFACE_PREFIX + SHOWNAME);
                if (!map.isEmpty()) {
                    map.put(resType + COMMONUUID, entry.getValue().get(COMMONUUID));
                    updateDatas.add(map);
                }
            }
        }
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Copies only when the source key exists. A key present with a null value still writes null,
     * while an absent key leaves the target untouched.
     */
    private void setUpdateMapBySrc(Map<String, Object> map, Map<String, Object> srcMap, String dstProperty,
                                   String srcProperty) {
        if (srcMap.containsKey(srcProperty)) {
            map.put(dstProperty, srcMap.get(srcProperty));
        }
    }

    /**
     * Blanks the pir and cir placeholders in every source row, then returns those same row objects
     * in input order.
     */
    private List<Map<String, Object>> processProperties(ConvertContext context) {
        List<Map<String, Object>> mapList = Lists.newArrayList();
        context.getSrcKeyValueMaps().forEach(map -> {
            processProperties(map, ANLY_QOS_PROFILE + ".pir");
            processProperties(map, ANLY_QOS_PROFILE + ".cir");
            mapList.add(map);
        });
        return mapList;
    }

    /**
     * Only an exact "--" is changed: "--" becomes "" and is logged with the row's InterfaceCar
     * resId, while "100" or " -- " stays as it is.
     */
    private void processProperties(Map<String, Object> map, String key) {
        if (!AnlyStringUtils.isBlank(AnlyStringUtils.valueOf((map.get(key)))) && "--".equals(AnlyStringUtils.valueOf((map.get(key))))) {
            map.put(key, "");
            LOGGER.warn("AI.InterfaceCar.resId: {}, {} value is --. change value : {}", JsonUtil.toJson(map.get("AI.InterfaceCar.resId")), key, JsonUtil.toJson(map.get(key)));
        }
    }
}
