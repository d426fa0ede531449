/*
 * Turns inventory change events into changes on the analysis-layer XQosIfQueue resource. Each
 * handleRes entry point compares the source type against the AI XQosIfQueue type, the analysis NE
 * and IPInterface types, and (on update) a collector owner, then hands off to a private processor
 * that builds add or update record maps and stores them on a ResChgResult. AI queue records are
 * copied key by key, and their device UUIDs come from an RSSQueryUtil lookup. NE and IP interface
 * changes are joined to existing queues through PerfInvQuery lookups. Relation changes produce no
 * result.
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
import com.huawei.sqmnetworkservice.invplugin.converter.NePropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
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

import org.apache.commons.collections4.MapUtils;

/**
 * 分析层资源XQosIfQueue变更处理器实现.
 */
public class XqosIfQueueChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(XqosIfQueueChgHandler.class);

    /**
     * Resource type name, paired with both the ANLY and AI sources in type comparisons and used as
     * the query type for queue lookups.
     */
    private static final String XQOSIFQUEUE = "XQosIfQueue";

    private static final String COMMONUUID = "commonuuid";

    private static final String NATIVEID = "nativeId";

    /**
     * Key prefix for queue properties; filtering uses String.contains, so a key matches wherever
     * this text appears in it.
     */
    private static final String ANLY_XQOSIFQUEUE = "ANLY.XQosIfQueue";

    /**
     * Source key holding the device identifier of an AI queue record; its value goes through
     * FdnUtil.deleteEm before it is used as an RSS lookup key.
     */
    private static final String AI_XQOS_DEVID = "AI.XQosIfQueue.devID";

    private static final String DEVUUID = "devUUID";

    private static final String INTERFACEID = "interfaceID";

    private static final String RESID = "resId";

    private static final String RES_INS_ID = "res_ins_id";

    private static final String SHOWNAME = "showName";

    private static final String IFSPEED = "ifSpeed";

    private static final String INTERFACENAME = "interfaceName";

    private static final String INTERFACCOMMONUUID = "interfaceCommonuuid";

    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, XQOSIFQUEUE);
    }

    /**
     * Relation changes are ignored: this and the two following relation handlers each return null
     * instead of a result.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return null;
    }

    /**
     * 处理XQosIfQueue资源以及网元、IP接口资源的新增.
     * 
     * @param srcResType
     *            源资源类型
     * @param srcKeyValueMaps
     *            源变更数据列表
     * @return ResChgResult，转换后的资源变更结果.
     */
    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.info("XqosIfQueueChgHandler add start ,ResType={}!", srcResType.getResType());
        // The context result is built before the empty check, so an empty input list still yields
        // the converted result rather than null.
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        ResChgResult resChgResult = context.toResChgResult();
        if (srcKeyValueMaps.isEmpty()) {
            return resChgResult;
        }
        // This branch does not return, so the type checks below still run after the add data is
        // set.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, XQOSIFQUEUE))) {
            processAddOwner(srcKeyValueMaps, resChgResult);
        }
        // NE and IP interface additions return early and skip the exit log; they become updates of
        // existing queues that use unprefixed property names.
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        }
        if (Objects.equals(srcResType, EnumAnlyResType.IPInterface.getResType())) {
            processAnlyIpInterFace(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        }
        LOGGER.info("XqosIfQueueChgHandler exit ,Result={}!", resChgResult);
        return resChgResult;
    }

    /**
     * 处理XQosIfQueue资源以及网元资源的删除.
     * 
     * @param srcResType
     *            源资源类型
     * @param srcKeyValueMaps
     *            源变更数据列表
     * @return ResChgResult，转换后的资源变更结果.
     */
    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.info("XqosIfQueueChgHandler delete start ,ResType={}!", srcResType.getResType());
        // Deletes start from an empty result rather than a converted context, so only the two
        // branches below produce data.
        ResChgResult resChgResult = new ResChgResult();
        if (srcKeyValueMaps.isEmpty()) {
            return resChgResult;
        }
        // For AI queue records the whole conversion is left to the context, which is built only in
        // this branch.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, XQOSIFQUEUE))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps,
                getResType());
            return context.toResChgResult();
        }
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            // For an NE deletion, NePropertiesConverter derives the delete list from the NE
            // records for the ANLY queue type.
            resChgResult.setDelDatas(NePropertiesConverter
                .processDeleteNe(new InvResType(InvModelSource.ANLY, XQOSIFQUEUE), srcKeyValueMaps, false));
        }
        return resChgResult;
    }

    /**
     * 处理XQosIfQueue资源以及网元、IP接口、采集器上报资源的更新.
     * 
     * @param srcResType
     *            源资源类型
     * @param srcKeyValueMaps
     *            源变更数据列表
     * @return ResChgResult，转换后的资源变更结果.
     */
    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.info("XqosIfQueueChgHandler add start ,ResType={}!", srcResType.getResType());
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps, getResType());
        ResChgResult resChgResult = context.toResChgResult();
        if (srcKeyValueMaps.isEmpty()) {
            return resChgResult;
        }
        // AI queue records become update data with null values dropped; control then continues to
        // the checks below.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, XQOSIFQUEUE))) {
            processUpdateOwner(srcKeyValueMaps, resChgResult);
        }
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            // With UPDATE the processors prefix each target property with the queue key prefix and
            // a dot.
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.UPDATE);
            return resChgResult;
        }
        if (Objects.equals(srcResType, EnumAnlyResType.IPInterface.getResType())) {
            processAnlyIpInterFace(srcKeyValueMaps, resChgResult, EnumChangeType.UPDATE);
            return resChgResult;
        }
        // 采集器上报的数据，按XQosIfQueue属性过滤后作为更新数据
        if (Objects.equals(srcResType.getOwner(), InvModelSource.COLLECTOR)) {
            resChgResult
                .setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_XQOSIFQUEUE, srcKeyValueMaps, true));
        }
        return resChgResult;
    }

    /**
     * Produces one update map per input record, in input order, and a record with no matching
     * non-null key still adds an empty map. Example:
     * {"ANLY.XQosIfQueue.name":"q1","ANLY.XQosIfQueue.desc":null,"X.other":1} becomes
     * {"ANLY.XQosIfQueue.name":"q1"}.
     */
    private void processUpdateOwner(List<Map<String, Object>> list, ResChgResult result) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());
        for (Map<String, Object> listMap : list) {
            Map<String, Object> map = new HashMap<>();
            // 只保留XQosIfQueue的属性，并过滤掉值为null的属性
            listMap.forEach((key, value) -> {
                if (key.contains(ANLY_XQOSIFQUEUE) && value != null) {
                    map.put(key, value);
                }
            });
            updateDatas.add(map);
        }
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Works in two passes. The first collects the distinct device IDs, so the RSS
     * FixedNetworkElement lookup runs once for the whole batch, matched on nativeId and returning
     * nativeId and resId. The second copies each record's queue keys, null values included, and
     * attaches the device's resId as the devUUID property when the lookup found it.
     */
    private void processAddOwner(List<Map<String, Object>> srcKeyValueMaps, ResChgResult result) {
        Set<String> queryRssNeNativeIds = new HashSet<>();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            // Records without a device ID are left out of the lookup but are still copied in the
            // second pass.
            if (srcKeyValueMap.get(AI_XQOS_DEVID) != null) {
                queryRssNeNativeIds.add(FdnUtil.deleteEm(srcKeyValueMap.get(AI_XQOS_DEVID)));
            }
        });
        Map<String, Map<String, Object>> fixedNetworkMap = RSSQueryUtil.queryByIdsPost(
            "FixedNetworkElement", queryRssNeNativeIds, NATIVEID,
            Arrays.asList(NATIVEID, RESID), NATIVEID);
        List<Map<String, Object>> addDatas = new ArrayList<>(srcKeyValueMaps.size());
        for (Map<String, Object> srcData : srcKeyValueMaps) {
            Map<String, Object> map = new HashMap<>();
            srcData.forEach((key, value) -> {
                if (key.contains(ANLY_XQOSIFQUEUE)) {
                    map.put(key, value);
                }
            });
            // The same deleteEm transform as in the first pass is applied, so the key matches the
            // lookup map; records whose device was not found are still added, only without
            // devUUID.
            String xQosDevID = FdnUtil.deleteEm(srcData.get(AI_XQOS_DEVID));
            if (MapUtils.isNotEmpty(fixedNetworkMap.get(xQosDevID))) {
                String xQosDevuuid = String.valueOf(fixedNetworkMap.get(xQosDevID).get(RESID));
                map.put(AnlyStringUtils.joinString(ANLY_XQOSIFQUEUE, DEVUUID), xQosDevuuid);
            }
            addDatas.add(map);
        }
        result.setAddDatas(addDatas);
    }

    /**
     * Joins changed NE records to existing queues. NE records are indexed by their commonuuid; a
     * later duplicate replaces an earlier one, and records without the key are dropped. Queues
     * whose devUUID is among those IDs are then queried, and each matched queue gets an update map
     * that copies the device ID, the name and three area values from the NE record.
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, EnumChangeType srcChangeType) {
        String resType;
        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());
        Map<String, Map<String, Object>> idMapping = list.stream()
            .filter(map -> map.containsKey("ANLY.NE.commonuuid"))
            .collect(Collectors.toMap(
                a -> a.get("ANLY.NE.commonuuid").toString(),
                Function.identity(), (key1, key2) -> key2));
        Map<String, Map<String, Object>> xQosIfQueueMap = PerfInvQuery.queryByIds(XQOSIFQUEUE, idMapping.keySet(),
            DEVUUID, Arrays.asList(COMMONUUID, DEVUUID));
        // On UPDATE a target key reads like "ANLY.XQosIfQueue.devName"; on ADD it is plain
        // "devName".
        if (EnumChangeType.UPDATE.equals(srcChangeType)) {
            resType = ANLY_XQOSIFQUEUE + ".";
        } else {
            // add
            resType = "";
        }
        for (Map.Entry<String, Map<String, Object>> entry : xQosIfQueueMap.entrySet()) {
            Map<String, Object> map = new HashMap<>();
            String devId = AnlyStringUtils.valueOf(entry.getValue().get(DEVUUID));
            // Worked example: NE record {"ANLY.NE.commonuuid":"n1","ANLY.NE.showName":"NE-A"} and
            // queue {commonuuid:"q7",devUUID:"n1"} give, on UPDATE,
            // {"ANLY.XQosIfQueue.devName":"NE-A","ANLY.XQosIfQueue.commonuuid":"q7"}; NE fields
            // that are absent are not copied.
            if (!devId.isEmpty() && MapUtils.isNotEmpty(idMapping.get(devId))) {
                Map<String, Object> neMap = idMapping.get(devId);
                setUpdateMapBySrc(map, neMap, resType + "devID", "ANLY.NE.res_ins_id");
                setUpdateMapBySrc(map, neMap, resType + "devName", "ANLY.NE.showName");
                setUpdateMapBySrc(map, neMap, resType + "area1", "ANLY.NE.area1");
                setUpdateMapBySrc(map, neMap, resType + "area2", "ANLY.NE.area2");
                setUpdateMapBySrc(map, neMap, resType + "area3", "ANLY.NE.area3");
                // 只有存在需更新的属性时才加入更新数据
                if (!map.isEmpty()) {
                    // The queue's own commonuuid identifies which queue to update; it is added
                    // only after the emptiness check, so it never counts as a changed property.
                    map.put(resType + COMMONUUID, entry.getValue().get(COMMONUUID));
                    updateDatas.add(map);
                }
            }
        }
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Resolves queues through two lookups, because queues reference interfaces by res_ins_id while
     * the change records carry commonuuid. Changed records are indexed by commonuuid, IPInterface
     * is queried by commonuuid to get its res_ins_id, and then queues are queried by interfaceID
     * among those res_ins_ids.
     */
    private void processAnlyIpInterFace(List<Map<String, Object>> list, ResChgResult result,
        EnumChangeType srcChangeType) {
        String resType;
        List<Map<String, Object>> updateDatas = new ArrayList<>(list.size());
        Map<String, Map<String, Object>> idMapping = list.stream()
            .filter(map -> map.containsKey("ANLY.IPInterface.commonuuid"))
            .collect(Collectors.toMap(
            a -> a.get("ANLY.IPInterface.commonuuid").toString(),
            Function.identity(), (key1, key2) -> key2));
        List<String> propertyList = Arrays.asList(RES_INS_ID, COMMONUUID, SHOWNAME, IFSPEED);
        Map<String, Map<String, Object>> ipInterFaceMap = PerfInvQuery.queryByIds(
            "IPInterface", idMapping.keySet(), COMMONUUID, propertyList);
        Set<String> interFaceIDs = new HashSet<>();
        // Keyed by res_ins_id with commonuuid values, so a queue's interfaceID can be traced back
        // to its change record.
        Map<String, String> uuid2ResinsidMap = new HashMap<>();
        for (Map<String, Object> entry : ipInterFaceMap.values()) {
            interFaceIDs.add(entry.get(RES_INS_ID).toString());
            uuid2ResinsidMap.put(entry.get(RES_INS_ID).toString(), entry.get(COMMONUUID).toString());
        }
        Map<String, Map<String, Object>> xqosQueueMap = PerfInvQuery.queryByIds(XQOSIFQUEUE, interFaceIDs, INTERFACEID,
            Arrays.asList(COMMONUUID, INTERFACEID));
        if (EnumChangeType.UPDATE.equals(srcChangeType)) {
            resType = ANLY_XQOSIFQUEUE + ".";
        } else {
            // add
            resType = "";
        }
        for (Map.Entry<String, Map<String, Object>> entry : xqosQueueMap.entrySet()) {
            String interfaceId = AnlyStringUtils.valueOf(entry.getValue().get(INTERFACEID));
            // Example: queue interfaceID "r5" maps to commonuuid "c2", and the change record
            // indexed under "c2" supplies the interface ID, name, speed and commonuuid. Queues
            // whose interface is unknown or whose record was not indexed are skipped.
            String ipCommonuuid = uuid2ResinsidMap.get(interfaceId);
            if (ipCommonuuid != null && !ipCommonuuid.isEmpty() && MapUtils.isNotEmpty(idMapping.get(ipCommonuuid))) {
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> interfaceMap = idMapping.get(ipCommonuuid);
                setUpdateMapBySrc(map, interfaceMap, resType + INTERFACEID, "ANLY.IPInterface.res_ins_id");
                setUpdateMapBySrc(map, interfaceMap, resType + INTERFACENAME, "ANLY.IPInterface.showName");
                setUpdateMapBySrc(map, interfaceMap, resType + IFSPEED, "ANLY.IPInterface.ifSpeed");
                setUpdateMapBySrc(map, interfaceMap, resType + INTERFACCOMMONUUID, "ANLY.IPInterface.commonuuid");
                // 只有存在需更新的属性时才加入更新数据
                if (!map.isEmpty()) {
                    map.put(resType + COMMONUUID, entry.getValue().get(COMMONUUID));
                    updateDatas.add(map);
                }
            }
        }
        result.setUpdateDatas(updateDatas);
    }

    /**
     * Copies only when the key is present. A present key with a null value is still copied as
     * null, while an absent key leaves the target untouched and may keep the map empty.
     */
    private void setUpdateMapBySrc(Map<String, Object> map, Map<String, Object> srcMap, String dstProperty,
        String srcProperty) {
        if (srcMap.containsKey(srcProperty)) {
            map.put(dstProperty, srcMap.get(srcProperty));
        }
    }
}
