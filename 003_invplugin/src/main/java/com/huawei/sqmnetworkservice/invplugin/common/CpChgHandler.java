/*
 * Turns inventory changes on other resource types into the matching changes for the CP resource
 * type. Relation add, delete and update hand their input list back unchanged in the matching slot
 * of a new ResChgResult. Resource add, delete and update first filter the input rows by device
 * domain for CP, then branch on the source type. NE changes copy NE fields into CP update rows
 * through processAnlyNe and processNEInfo. Card changes are converted by ConvertContext, fixed
 * network element deletions query the CP records and relations to delete, and collector-owned
 * updates pass through after owner-name filtering. Source types that match no branch get the
 * shared empty result.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CpChgHandler implements IResChgHandler {
    private static final Logger LOG = OssLogFactory.getLogger(CpChgHandler.class);
    /**
     * Relation rows read during a fixed network element delete whose DST_RESTYPE equals this value
     * have it replaced with the NE type name before they are built into relation models.
     */
    private static final String DST_RES_TYPE = "1010";

    @Override
    public InvResType getResType() {
        // Registers this handler for the CP resource type, and the rows that resource handlers
        // filter are also filtered against this type.
        return EnumAnlyResType.CP.getResType();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // The list must be non-null, because its size is read here before anything else; the whole
        // list is then returned as added relations without filtering.
        LOG.warn("enter CpChgHandler handleRelationAdd. InvRelationType={}, list size={}, list={}", invRelationType, list.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, list)));
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setAddRelDatas(list);
        LOG.warn("exit CpChgHandler handleRelationAdd. resChgResult size={}, resChgResult={}", resChgResult.getAddRelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getAddRelDatas())));
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Like handleRelationAdd, the full list is passed through, here as relations to delete.
        LOG.warn("enter CpChgHandler handleRelationDelete. InvRelationType={}, list size={}, list={}", invRelationType, list.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, list)));
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setDelRelDatas(list);
        LOG.warn("exit CpChgHandler handleRelationDelete. resChgResult size={}, resChgResult={}", resChgResult.getDelRelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getDelRelDatas())));
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> srcKeyValueMaps) {
        // The full list is passed through as relations to update.
        LOG.warn("enter CpChgHandler handleRelationUpdate. InvRelationType={}, srcKeyValueMaps size={}, srcKeyValueMaps={}", invRelationType, srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setUpdateRelDatas(srcKeyValueMaps);
        LOG.warn("exit CpChgHandler handleRelationUpdate. resChgResult size={}, resChgResult={}", resChgResult.getUpdateRelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getUpdateRelDatas())));
        return resChgResult;
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter CpChgHandler method handleResAdd. ResType={}! filteredData size={}, filteredData={}", srcResType.getResType(), srcKeyValueMaps.size(),JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));
        // Rows outside the CP device domain are dropped first; if none are left, the shared empty
        // result is returned and no branch runs.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils.filter(EnumAnlyResType.CP.getResType(),srcKeyValueMaps);
        if(AnlyCollectionUtils.isEmpty(filteredSrcMaps)){
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // NE additions do not create CP rows; processAnlyNe turns them into update rows for CP
        // records that already reference the NE through devUUID.
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            this.processAnlyNe(filteredSrcMaps, resChgResult, EnumChangeType.ADD);
            LOG.warn("exit CpChgHandler method handleResAdd process ne branch. ResChgResult size={}! UpdateDatas={}!", resChgResult.getUpdateDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getUpdateDatas())));
            return resChgResult;
        }
        // Card新增 --> CP数据联动新增
        if (Objects.equals(srcResType, EnumAIResType.Card.getResType())) {
            // The added Card rows are converted into CP add rows by ConvertContext, using this
            // handler's resource type as the target.
            ConvertContext convertContext = new ConvertContext(srcResType, EnumChangeType.ADD, filteredSrcMaps, this.getResType());
            LOG.warn("exit CpChgHandler method handleResAdd. ResChgResult size={}! ResChgResult={}!", convertContext.toResChgResult().getAddDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, convertContext.toResChgResult().getAddDatas())));
            return convertContext.toResChgResult();
        }

        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter CpChgHandler method handleResDelete. srcResType={}! size={}! filteredSrcMaps={}!", srcResType, srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));
        // Unlike add and update, there is no early return for an empty filtered list here, so each
        // branch runs on whatever rows are left.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils.filter(EnumAnlyResType.CP.getResType(),srcKeyValueMaps);
        if (Objects.equals(srcResType, EnumRssResType.FixedNetworkElement.getResType())) {
            // 固网NE删除 --> CP数据需要联动删除
            ResChgResult resChgResult = new ResChgResult();
            // Collects the resId of every deleted fixed network element, read from the key formed
            // by the type value and "resId"; duplicate ids collapse in the set.
            Set<String> neCommotUuid = new HashSet<>(0);
            filteredSrcMaps.forEach((map) -> neCommotUuid
                    .add(AnlyStringUtils.valueOf(map.get(AnlyStringUtils.joinString(EnumRssResType.FixedNetworkElement.getResType().toString(), "resId")))));
            // Finds the CP records whose devUUID is one of those ids; their values become the
            // delete rows, with property names widened to full CP names.
            Map<String, Map<String, Object>> map = PerfInvQuery.queryByIds(EnumAnlyResType.CP.getResTypeName(), neCommotUuid, "devUUID",
                    Arrays.asList("commonuuid", "devUUID", "uuid"));
            resChgResult.setDelDatas(PropertyNameUtils.toFullName(EnumAnlyResType.CP.getResType(), new ArrayList<>(map.values())));
            // The CP uuids gathered here find the relation rows where these CP records are the
            // source, so their relations are deleted along with them.
            Set<String> uuIds = new HashSet<>(0);
            map.values().forEach((dataMap) -> uuIds.add(AnlyStringUtils.valueOf(dataMap.get("uuid"))));
            List<Map<String, Object>> cpRelation = PerfInvQuery.queryRelByResIds(EnumAnlyResType.CP.getResTypeName(), new ArrayList<>(uuIds), "SRC_UUID");
            List<InvRelationModel> deleteRelationList = new ArrayList<>();
            cpRelation.forEach((data) -> {
                String dstResTYpe = AnlyStringUtils.valueOf(data.get("DST_RESTYPE"));
                // A row whose destination type equals DST_RES_TYPE gets the NE type name put in
                // its place before InvRelationModel.buildFromCsv reads it.
                if (dstResTYpe.equals(DST_RES_TYPE)) {
                    data.put("DST_RESTYPE", EnumAnlyResType.NE.getResTypeName());
                }
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
            resChgResult.setDelRelDatas(deleteRelationList);
            LOG.warn("exit CpChgHandler Delete FixedNetworkElement branch. size={}! DelDatas={}! size={}! DelRelDatas={}!", resChgResult.getDelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getDelDatas())), resChgResult.getDelRelDatas().size(),JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getDelRelDatas())));
            return resChgResult;
        }
        // A Card deletion is turned into CP delete rows by ConvertContext, in the same way as a
        // Card addition.
        if (Objects.equals(srcResType, EnumAIResType.Card.getResType())) {
            // Card删除 --> CP数据联动删除
            ConvertContext convertContext = new ConvertContext(srcResType, EnumChangeType.DELETE, filteredSrcMaps, this.getResType());
            LOG.warn("exit CpChgHandler method handleResDelete ANLY CP branch. DelDatas size={}! DelDatas={}!", convertContext.toResChgResult().getDelDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, convertContext.toResChgResult().getDelDatas())));
            return convertContext.toResChgResult();
        }
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter CpChgHandler method handleResUpdate. ResType={}! srcKeyValueMap size={}! filteredSrcMaps={}!", srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, srcKeyValueMaps)));
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils.filter(EnumAnlyResType.CP.getResType(),srcKeyValueMaps);
        if(AnlyCollectionUtils.isEmpty(filteredSrcMaps)){
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        ResChgResult resChgResult = new ResChgResult();
        // These three checks are separate ifs, not else-if, so more than one of them can run for
        // the same source type, and each calls setUpdateDatas on the same result.
        if (Objects.equals(srcResType, EnumAIResType.Card.getResType())) {
            // 更新Card --> CP相关字段
            ConvertContext convertContext = new ConvertContext(srcResType, EnumChangeType.UPDATE, filteredSrcMaps, this.getResType());
            resChgResult.setUpdateDatas(convertContext.toResChgResult().getUpdateDatas());
            LOG.warn("exit CpChgHandler method handleResUpdate process AI Card branch.");
        }
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            this.processAnlyNe(filteredSrcMaps, resChgResult, EnumChangeType.UPDATE);
            LOG.warn("exit CpChgHandler method handleResUpdate process ne branch.");
        }
        // Collector-owned source types pass the filtered rows on as CP updates after
        // AnlyArrayUtils.filterOwnerName processes them for the CP type name.
        if (Objects.equals(srcResType.getOwner(), InvModelSource.COLLECTOR)) {
            resChgResult.setUpdateDatas(AnlyArrayUtils.filterOwnerName(EnumAnlyResType.CP.getResTypeName(), filteredSrcMaps, true));
            LOG.warn("exit CpChgHandler method handleResUpdate process COLLECTOR branch.");
        }
        LOG.warn("exit CpChgHandler method handleResUpdate. resChgResult size={}! UpdateDatas={}", resChgResult.getUpdateDatas().size(), JsonUtil.toJson(LogUtil.warnOrInfo(LOG, resChgResult.getUpdateDatas())));
        return resChgResult;
    }



    /**
     * Builds one update row per CP record whose devUUID matches the commonuuid of an incoming NE
     * row. Each row carries the NE fields found, plus the CP commonuuid, and the list is stored on
     * the given result.
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult resChgResult, EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(0);
        // On UPDATE every output key is prefixed with the CP type and a dot, so "area1" becomes
        // the CP type followed by ".area1"; on ADD the keys stay bare, such as "area1".
        String resType = srcChangeType.equals(EnumChangeType.UPDATE) ? EnumAnlyResType.CP.getResType().toString() + '.' : "";
        Map<String, Map<String, Object>> idMapping = new HashMap<>(0);
        // Indexes the NE rows by their commonuuid and skips rows without one; if two rows share an
        // id, the later row replaces the earlier one.
        list.forEach((data) -> {
            if (data.get("ANLY.NE.commonuuid") != null) {
                idMapping.put(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")), data);
            }
        });
        // Loads the CP records linked to these NE ids through devUUID, with only the listed
        // columns.
        Map<String, Map<String, Object>> cpMap = PerfInvQuery.queryByIds(EnumAnlyResType.CP.toString(), idMapping.keySet(), "devUUID",
                Arrays.asList("commonuuid", "devUUID", "showName", "productName", "subnetName"));
        for (Map.Entry<String, Map<String, Object>> entry : cpMap.entrySet()) {
            Map<String, Object> map = new HashMap<>(0);
            String devId = AnlyStringUtils.valueOf(entry.getValue().get("devUUID"));
            // Rows are produced only for CP records with a non-empty devUUID that maps to a
            // non-empty NE row.
            if (!devId.isEmpty() && !idMapping.get(devId).isEmpty()) {
                Map<String, Object> neMap = idMapping.get(devId);
                if (neMap.get("ANLY.NE.res_ins_id") != null) {
                    // The NE res_ins_id, when present, is stored as the CP devID.
                    map.put(resType + "devID", neMap.get("ANLY.NE.res_ins_id"));
                }
                this.processNEInfo(resType, map, neMap, "ANLY.NE.area1", "area1");
                this.processNEInfo(resType, map, neMap, "ANLY.NE.area2", "area2");
                this.processNEInfo(resType, map, neMap, "ANLY.NE.area3", "area3");
                // The NE showName is stored under the CP key NEName, while the other fields keep
                // their names.
                this.processNEInfo(resType, map, neMap, "ANLY.NE.showName", "NEName");
                this.processNEInfo(resType, map, neMap, "ANLY.NE.productName", "productName");
                this.processNEInfo(resType, map, neMap, "ANLY.NE.subnetName", "subnetName");
                // The CP commonuuid is added only when at least one NE field was copied, so a CP
                // record with nothing to change produces no update row.
                if (!AnlyMapUtils.isEmpty(map)) {
                    map.put(resType + "commonuuid", entry.getValue().get("commonuuid"));
                    updateDatas.add(map);
                }
            }
        }
        resChgResult.setUpdateDatas(updateDatas);
    }

    /**
     * Copies one NE field under the prefixed CP name only when the key is present; a key that is
     * present with a null value is still copied as null.
     */
    private void processNEInfo(String resType, Map<String, Object> map, Map<String, Object> neMap, String key, String suffix) {
        if (neMap.containsKey(key)) {
            map.put(resType + suffix, neMap.get(key));
        }
    }

}
