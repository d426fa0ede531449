/*
 * Converts inventory change events into change results for the ANLY VRF resource type. Relation
 * add, delete and update events all run their relation list through one filter and place the
 * output in the matching add, delete or update slot. Resource events branch on the source type. NE
 * changes are joined to VRF records by device UUID and become VRF update rows that carry NE area,
 * name and subnet fields. RSS VRF changes have their rt JSON split into import and export lists
 * written into the same maps, and collector-owned updates are filtered by owner name. The handler
 * keeps no state between calls apart from its constants.
 */
package com.huawei.sqmnetworkservice.invplugin.common;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.VrfRtModel;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VrfChgHandler implements IResChgHandler {

    private static final Logger LOG = LoggerFactory.getLogger(VrfChgHandler.class);

    /**
     * Key in incoming RSS VRF maps that holds the rt JSON array; processParamRt converts a map
     * only when this key is present.
     */
    private static final String RSS_VRF_RT = "RSS.VRF.rt";

    /**
     * Output keys written into the source maps themselves; each holds the matching RT values
     * joined by commas, or an empty string when the rt value is blank.
     */
    private static final String ANLY_VRF_IMPORT_RT_LIST = "ANLY.VRF.importRtList";

    private static final String ANLY_VRF_EXPORT_RT_LIST = "ANLY.VRF.exportRtList";

    @Override
    public InvResType getResType() {
        // Also passed as the target type to every ConvertContext built here.
        return EnumAnlyResType.VRF.getResType();
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        LOG.warn("enter VrfChgHandler handleRelationAdd. InvRelationType={}, list size={}",
            JsonUtil.toJson(invRelationType), list.size());
        ResChgResult resChgResult = new ResChgResult();
        // Add, delete and update share this filter, so relations are kept or dropped the same way
        // for all three.
        List<InvRelationModel> filterList = filterListByParam(list);
        resChgResult.setAddRelDatas(filterList);
        LOG.warn("exit VrfChgHandler handleRelationAdd. resChgResult filter size={}",
            resChgResult.getAddRelDatas().size());
        return resChgResult;
    }

    /**
     * Delegates to RSSQueryUtil with the IP interface type.
     */
    private List<InvRelationModel> filterListByParam(List<InvRelationModel> srcKeyValueMaps) {
        return RSSQueryUtil.getInvRelationModels(srcKeyValueMaps, EnumAnlyResType.IPInterface.getResType());
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> srcKeyValueMaps) {
        LOG.warn("enter VrfChgHandler handleRelationDelete. InvRelationType={}, srcKeyValueMaps size={},",
            JsonUtil.toJson(invRelationType), srcKeyValueMaps.size());
        ResChgResult resChgResult = new ResChgResult();
        List<InvRelationModel> filterList = filterListByParam(srcKeyValueMaps);
        resChgResult.setDelRelDatas(filterList);
        LOG.warn("exit VrfChgHandler handleRelationDelete. resChgResult size={}",
            resChgResult.getDelRelDatas().size());
        return resChgResult;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> srcKeyValueMaps) {
        LOG.warn("enter VrfChgHandler handleRelationUpdate. InvRelationType={} srcKeyValueMaps size={}",
            invRelationType, srcKeyValueMaps.size());
        ResChgResult resChgResult = new ResChgResult();
        List<InvRelationModel> filterList = filterListByParam(srcKeyValueMaps);
        resChgResult.setUpdateRelDatas(filterList);
        LOG.warn("exit VrfChgHandler handleRelationUpdate. resChgResult size={}",
            resChgResult.getUpdateRelDatas().size());
        return resChgResult;
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> addList) {
        LOG.warn("enter VrfChgHandler handleResAdd. ResType={}! addList size= {}!", srcResType.getResType(),
            addList.size());
        // Empty input returns the shared EMPTY_RESULT instance rather than a fresh result.
        if (AnlyCollectionUtils.isEmpty(addList)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // For an NE add, the rows go into the update slot, not the add slot, because processAnlyNe
        // only fills update data; with ADD its keys carry no type prefix.
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(addList, resChgResult, EnumChangeType.ADD);
            LOG.warn("exit VrfChgHandler handleResAdd process ne branch. ResChgResult size={}!",
                resChgResult.getUpdateDatas().size());
            return resChgResult;
        }
        if (Objects.equals(srcResType, EnumRssResType.VRF.getResType())) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, addList, getResType());
            ResChgResult resChgResult = new ResChgResult();
            processParamRt(context, resChgResult, EnumChangeType.ADD);
            LOG
                .warn("exit VrfChgHandler handleResAdd process VRF branch. ResChgResult size= {}! ", resChgResult
                    .getAddDatas().size());
            return resChgResult;
        }
        // Any other source type gives a new, empty result.
        return new ResChgResult();
    }

    /**
     * 将RSS的rt转成ANLY的RT，按import/export分别拼接为逗号分隔的字符串
     *
     * @param rtJson RSS传过来的rt的json格式
     * @param newMap 写入ANLY.VRF.importRtList和ANLY.VRF.exportRtList的map
     */
    private void processANLYRt(String rtJson, Map<String, Object> newMap) {
        StringBuffer importSb = new StringBuffer();
        StringBuffer exportSb = new StringBuffer();
        List<VrfRtModel> strList = JsonUtil.jsonToList(rtJson, VrfRtModel.class);
        // Entries whose type is neither "import" nor "export" are ignored; each matched RT is
        // appended with a leading comma.
        strList.forEach(rtModel -> {
            // import的RT
            if (rtModel.getType().equals("import")) {
                importSb.append(',').append(rtModel.getRt());
            }
            if (rtModel.getType().equals("export")) {
                exportSb.append(',').append(rtModel.getRt());
            }
        });

        // Removing the first comma strips the leading separator. For example, import RTs 1:1 and
        // 2:2 build ",1:1,2:2", which becomes "1:1,2:2". When there is no import RT the value is
        // an empty string.
        newMap.put(VrfChgHandler.ANLY_VRF_IMPORT_RT_LIST, importSb.toString().replaceFirst(",", ""));
        newMap.put(VrfChgHandler.ANLY_VRF_EXPORT_RT_LIST, exportSb.toString().replaceFirst(",", ""));
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter VrfChgHandler handleResDelete start. ResType={}! srcKeyValueMaps size={}!",
            srcResType.getResType(), srcKeyValueMaps.size());
        ResChgResult result = new ResChgResult();
        // Only RSS VRF deletes produce data; the context converts the maps and only its delete
        // list is copied, so other source types return an empty delete list.
        if (Objects.equals(srcResType, EnumRssResType.VRF.getResType())) {
            ConvertContext context =
                new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            result.setDelDatas(context.toResChgResult().getDelDatas());
        }
        LOG.warn("exit VrfChgHandler handleResDelete end. result size={}!", result.getDelDatas().size());
        return result;
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter VrfChgHandler method handleResUpdate. ResType={}! srcKeyValueMaps size={}!",
            srcResType.getResType(), srcKeyValueMaps.size());
        if (AnlyCollectionUtils.isEmpty(srcKeyValueMaps)) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        ResChgResult resChgResult = new ResChgResult();
        // NE update rows use keys prefixed with the VRF type name, unlike the unprefixed keys in
        // the NE add path.
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.UPDATE);
            LOG.warn("exit VrfChgHandler handleResUpdate process ne branch. ResChgResult size={}!",
                resChgResult.getUpdateDatas().size());
            return resChgResult;
        }
        if (Objects.equals(srcResType, EnumRssResType.VRF.getResType())) {
            ConvertContext context =
                new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps, getResType());
            processParamRt(context, resChgResult, EnumChangeType.UPDATE);
            LOG.warn("exit VrfChgHandler handleResUpdate process VRF branch. ResChgResult size={}!",
                resChgResult.getUpdateDatas().size());
            return resChgResult;
        }
        // Collector-owned updates of any other type are passed to AnlyArrayUtils.filterOwnerName
        // with the VRF type name, and its output becomes the update list.
        if (Objects.equals(srcResType.getOwner(), InvModelSource.COLLECTOR)) {
            resChgResult
                .setUpdateDatas(AnlyArrayUtils.filterOwnerName(EnumAnlyResType.VRF.getResTypeName(), srcKeyValueMaps,
                    true));
            LOG.info("exit VrfChgHandler handleResUpdate process COLLECTOR branch. resChgResult size={}!",
                resChgResult.getUpdateDatas().size());
            return resChgResult;
        }
        // Types that match none of the branches return the shared empty result.
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * Mutates the caller's maps in place: the ANLY RT keys are added to the same map objects that
     * are returned, and every map is kept, including maps without the rt key, which pass through
     * unchanged.
     */
    private void processParamRt(ConvertContext context, ResChgResult resChgResult,
                                EnumChangeType srcChangeType) {
        List<Map<String, Object>> mapList = new ArrayList<>(0);
        context.getSrcKeyValueMaps().forEach(map -> {
            if (map.containsKey(VrfChgHandler.RSS_VRF_RT)) {
                // When the rt value is blank, both list keys are still written as empty strings
                // rather than left absent.
                if (!AnlyStringUtils.isBlank(AnlyStringUtils.valueOf(map.get(RSS_VRF_RT)))) {
                    processANLYRt(AnlyStringUtils.valueOf(map.get(RSS_VRF_RT)), map);
                } else {
                    map.put(ANLY_VRF_IMPORT_RT_LIST, "");
                    map.put(ANLY_VRF_EXPORT_RT_LIST, "");
                }
            }
            mapList.add(map);
        });
        // Only ADD and UPDATE reach this method; anything that is not UPDATE lands in the add
        // slot.
        if (EnumChangeType.UPDATE.equals(srcChangeType)) {
            resChgResult.setUpdateDatas(mapList);
        } else {
            resChgResult.setAddDatas(mapList);
        }

    }

    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<>(0);
        // The prefix decides the output key form. For UPDATE, area1 becomes "<VRF type>.area1";
        // for ADD it stays "area1".
        String resType = EnumChangeType.UPDATE.equals(srcChangeType)
            ? EnumAnlyResType.VRF.getResType().toString() + "."
            : "";
        // Indexes NE maps by commonuuid. NEs without one are skipped, and with duplicate uuids the
        // later map wins.
        Map<String, Map<String, Object>> idMapping = new HashMap<>(0);
        list.forEach(data -> {
            if (data.get("ANLY.NE.commonuuid") != null) {
                idMapping.put(AnlyStringUtils.valueOf(data.get("ANLY.NE.commonuuid")),
                    data);
            }
        });
        // Looks up VRF records by the collected NE ids against the devUUID field, returning
        // commonuuid and devUUID for each record, keyed by the map returned.
        Map<String, Map<String, Object>> vrfInvMap = PerfInvQuery
            .queryByIds("VRF", idMapping.keySet(), "devUUID",
                Arrays.asList("commonuuid", "devUUID"));
        for (Map.Entry<String, Map<String, Object>> entry : vrfInvMap.entrySet()) {
            Map<String, Object> map = new HashMap<>(0);
            String devId = AnlyStringUtils.valueOf(entry.getValue().get("devUUID"));
            // Only VRFs with a non-empty devUUID and a non-empty NE map for that id are turned
            // into rows.
            if (!devId.isEmpty() && !idMapping.get(devId).isEmpty()) {
                Map<String, Object> neMap = idMapping.get(devId);
                processNeInfo(resType, map, neMap, "ANLY.NE.area1", "area1");
                processNeInfo(resType, map, neMap, "ANLY.NE.area2", "area2");
                processNeInfo(resType, map, neMap, "ANLY.NE.area3", "area3");
                processNeInfo(resType, map, neMap, "ANLY.NE.showName", "devName");
                processNeInfo(resType, map, neMap, "ANLY.NE.subnetName", "subnetName");
                // A VRF row is emitted only if at least one of the five NE fields was copied. The
                // commonuuid is added after this check, so on its own it never makes a row.
                if (!map.isEmpty()) {
                    map.put(resType + "commonuuid", entry.getValue().get("commonuuid"));
                    updateDatas.add(map);
                }
            }
        }
        // Replaces the result's update list, so NE rows are the only update data for these calls.
        result.setUpdateDatas(updateDatas);
    }

    private void processNeInfo(String resType, Map<String, Object> map, Map<String, Object> neMap, String key,
                               String suffix) {
        // Uses containsKey, so a key present with a null value is copied as null, while an absent
        // key is left out of the row.
        if (neMap.containsKey(key)) {
            map.put(resType + suffix, neMap.get(key));
        }
    }
}
