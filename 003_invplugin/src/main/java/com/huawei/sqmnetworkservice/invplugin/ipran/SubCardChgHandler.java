/*
 * Keeps sub_card records consistent with NE data and with AI DaughterCard changes. On NE adds and
 * updates, it finds sub_card records whose devUUID equals the NE's commonuuid. It emits update
 * rows copying res_ins_id, showName, area1 to area3 and domainType, taking only the fields the NE
 * row actually carries. AI DaughterCard adds, updates and deletes are converted into this
 * handler's type by ConvertContext. Empty input, unrecognised source types and all relation
 * changes return null rather than an empty result.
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
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SubCardChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(SubCardChgHandler.class);

    /**
     * sub_card
     */
    private static final String SUB_CARD = "sub_card";

    /**
     * DaughterCard
     */
    private static final String DAUGHTERCARD = "DaughterCard";

    /**
     * commonuuid
     */
    private static final String COMMONUUID = "commonuuid";

    /**
     * ANLY.NE.
     */
    private static final String ANLY_NE_PREFIX = "ANLY.NE.";

    /**
     * area1
     */
    private static final String AREA1 = "area1";

    /**
     * area2
     */
    private static final String AREA2 = "area2";

    /**
     * area3
     */
    private static final String AREA3 = "area3";

    /**
     * devID
     */
    private static final String DEVID = "devID";

    /**
     * NEName
     */
    private static final String NENAME = "NEName";

    /**
     * showName
     */
    private static final String SHOWNAME = "showName";

    /**
     * domainType
     */
    private static final String DOMAINTYPE = "domainType";

    /**
     * res_ins_id
     */
    private static final String RES_INS_ID = "res_ins_id";


    /**
     * 获取当前handler 的协议资源类型
     *
     * @return 资源类型
     */
    @Override
    public InvResType getResType() {
        // Used as the target type for every ConvertContext conversion in this handler.
        return new InvResType(InvModelSource.ANLY, SUB_CARD);
    }

    /**
     * 处理对关系新增
     *
     * @param srcResType 关系类型
     * @param srcKeyValueMaps 关系信息
     * @return ResChgResult
     */
    @Override
    public ResChgResult handleRelationAdd(
        InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        // Relation events are ignored by returning null, unlike SrPolicyChgHandler, which returns
        // an empty result.
        return null;
    }

    /**
     * 处理对关系删除
     *
     * @param srcResType 关系类型
     * @param srcKeyValueMaps 关系信息
     * @return ResChgResult
     */
    @Override
    public ResChgResult handleRelationDelete(
        InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return null;
    }

    /**
     * 处理对关系修改
     *
     * @param srcResType 关系类型
     * @param srcKeyValueMaps 关系信息
     * @return ResChgResult
     */
    @Override
    public ResChgResult handleRelationUpdate(
        InvRelationType srcResType, List<InvRelationModel> srcKeyValueMaps) {
        return null;
    }

    /**
     * 资源新增回调
     *
     * @param srcResType 资源类型
     * @param srcKeyValueMaps 新增的资源实例数据
     * @return ResChgResult
     */
    @Override
    public ResChgResult handleResAdd(
        InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("SubCardChgHandler add start ,ResType={}!", srcResType.getResType());
        // The empty check runs before the type checks, so an empty batch of any type returns null.
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }

        // NE新增时刷新子卡表
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult,EnumChangeType.ADD);
            return resChgResult;
        }

        // Ai 对应数据修改
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, DAUGHTERCARD))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            return context.toResChgResult();
        }

        return null;
    }

    /**
     * 资源删除回调
     *
     * @param srcResType 资源类型
     * @param srcKeyValueMaps 待删除的资源实例数据
     * @return ResChgResult
     */
    @Override
    public ResChgResult handleResDelete(
        InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("SubCardChgHandler delete start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }

        // Ai 对应数据修改
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, DAUGHTERCARD))) {
            // NE deletions are not handled; only AI DaughterCard deletes are converted.
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            return context.toResChgResult();
        }

        return null;
    }

    /**
     * 资源更新回调
     *
     * @param srcResType 资源类型
     * @param srcKeyValueMaps 待更新的资源实例数据
     * @return ResChgResult
     */
    @Override
    public ResChgResult handleResUpdate(
        InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("SubCardChgHandler update start ,ResType={}!", srcResType.getResType());
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }

        // 当NE中res_ins_id、showName、area1、area2、area3、domainType发生变更进行子卡表刷新
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult,EnumChangeType.UPDATE);
            return resChgResult;
        }

        // Ai 对应数据修改
        if (Objects.equals(srcResType, new InvResType(InvModelSource.AI, DAUGHTERCARD))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps, getResType());
            return context.toResChgResult();
        }

        return null;
    }

    /**
     * 处理Anly NE数据
     * @param list NE数据
     * @param result 处理结果
     * @param srcChangeType 变更类型
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result,EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<>();

        // 按NE的commonuuid建立映射
        Map<String, Map<String, Object>> idMapping = list.stream()
                .filter(map -> map.get(ANLY_NE_PREFIX + COMMONUUID) != null)
                .collect(Collectors.toMap(
                        item -> item.get(ANLY_NE_PREFIX + COMMONUUID).toString(), Function.identity(), (key1, key2) -> key2));

        // 按devUUID查询sub_card表
        Map<String, Map<String, Object>> subCardMap =
                PerfInvQuery.queryByIds(SUB_CARD, idMapping.keySet(), "devUUID", Arrays.asList(COMMONUUID, "devUUID"));
        // The prefix depends on the change type: UPDATE writes keys such as "ANLY.sub_card.devID",
        // while ADD writes plain "devID".
        String resType = EnumChangeType.UPDATE.equals(srcChangeType)?"ANLY.sub_card.":"";
        for (Map.Entry<String, Map<String, Object>> entry : subCardMap.entrySet()) {
            Map<String, Object> map = new HashMap<>();
            String devId = AnlyStringUtils.valueOf(entry.getValue().get("devUUID"));
            // Sub cards with no devUUID, or whose NE row is an empty map, are skipped.
            if (devId.isEmpty() || idMapping.get(devId).isEmpty()) {
                continue;
            }
            Map<String, Object> neMap = idMapping.get(devId);
            // Target and source names differ: devID is fed from res_ins_id and NEName from
            // showName, while the area and domainType names stay the same.
            setUpdateMapByNE(map, neMap, resType + DEVID,ANLY_NE_PREFIX + RES_INS_ID);
            setUpdateMapByNE(map, neMap, resType + NENAME,ANLY_NE_PREFIX + SHOWNAME);
            setUpdateMapByNE(map, neMap, resType + AREA1,ANLY_NE_PREFIX + AREA1);
            setUpdateMapByNE(map, neMap, resType + AREA2,ANLY_NE_PREFIX + AREA2);
            setUpdateMapByNE(map, neMap, resType + AREA3,ANLY_NE_PREFIX + AREA3);
            setUpdateMapByNE(map, neMap, resType + DOMAINTYPE,ANLY_NE_PREFIX + DOMAINTYPE);
            // A row is emitted only if at least one NE field was copied, and the sub card's own
            // commonuuid is then added to identify the record.
            if (!map.isEmpty()) {
                map.put(resType + COMMONUUID, entry.getValue().get(COMMONUUID));
                updateDatas.add(map);
            }
        }
        // Sets the list even when it is empty, so the result is never left without update data.
        result.setUpdateDatas(updateDatas);
    }

    /**
     * 设置map数据
     * @param map 目标数据
     * @param neMap NE数据
     * @param dstProperty 目标属性
     * @param srcProperty NE中的源属性
     */
    private void setUpdateMapByNE(Map<String, Object> map, Map<String, Object> neMap, String dstProperty,String srcProperty) {
        // Uses containsKey, so a key present with a null value copies the null into the target,
        // while an absent key leaves the target field out.
        if (neMap.containsKey(srcProperty)) {
            map.put(dstProperty, neMap.get(srcProperty));
        }
    }

}
