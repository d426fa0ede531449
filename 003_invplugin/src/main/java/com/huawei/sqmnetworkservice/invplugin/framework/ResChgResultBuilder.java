/*
 * Collects, per change type and per commonuuid, the property maps, relations and update
 * expressions that converter code sets on destination resources, then turns them into one
 * ResChgResult. The package-private constructor seeds the bucket of the source change type with
 * the source rows indexed by full-name commonuuid, while the public one starts with three empty
 * buckets and its own IdRelations. Writers address a resource by commonuuid directly or by a
 * resInsId or nativeId that IdRelations maps to a commonuuid, and those mappings come from
 * loadRelationDstResources or from the IdRelations passed in. toResChgResult reads everything out
 * and logs a sample of each part.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ResChgResult builder
 *
 * <p>
 *     本类统一收集在不同地方对同一资源（按commonuuid区分）设置的属性、关系和表达式，最后转换成ResChgResult。
 * </p>
 */
public class ResChgResultBuilder {
    private static final Logger LOGGER = OssLogFactory.getLogger(ResChgResultBuilder.class);

    /**
     * A ResChgResult created once with its no-argument constructor and shared by every user of
     * this constant.
     */
    public static final ResChgResult EMPTY_RESULT = new ResChgResult();

    // 源数据的变更类型
    private final EnumChangeType srcChangeType;

    // 目标资源类型
    private final InvResType dstResType;

    // 结果数据 changeType--commonUuid--propertyName--value
    private Map<EnumChangeType, Map<Object, Map<String, Object>>> changeType2CommonuuidKeyValuesMaps = Maps.newHashMap();

    // commonUuid/ResInsId/nativeId 的关系映射
    private final IdRelations idRelations;

    // 结果数据 关系模型
    private final Map<EnumChangeType, List<InvRelationModel>> changeType2RelationsMap = Maps.newHashMap();

    // 结果数据 表达式
    private final List<ResUpdateExpress> updateExpresses = Lists.newArrayList();

    /**
     * Used when source rows are already at hand: they go into the bucket for srcChangeType, and
     * ids resolve through the given idRelations instead of a new one.
     */
    ResChgResultBuilder(
            EnumChangeType srcChangeType,
            InvResType dstResType,
            List<Map<String, Object>> srcKeyValueMaps,
            IdRelations idRelations) {
        this.srcChangeType = srcChangeType;
        this.dstResType = dstResType;
        this.idRelations = idRelations;
        // Must run after srcChangeType and dstResType are assigned, because initResults reads
        // both.
        initResults(srcKeyValueMaps);
    }

    public ResChgResultBuilder(EnumChangeType srcChangeType, InvResType dstResType) {
        this.srcChangeType = srcChangeType;
        this.dstResType = dstResType;

        // Ids resolve here only after they are registered, for example by
        // loadRelationDstResources, so id-based setters called earlier just log an error.
        this.idRelations = new IdRelations(dstResType);
        // All three buckets must exist, because toResChgResult and getResultKeyValues call get for
        // these change types and use the map without a null check.
        changeType2CommonuuidKeyValuesMaps = Maps.newHashMap();
        changeType2CommonuuidKeyValuesMaps.put(EnumChangeType.ADD, Maps.newHashMap());
        changeType2CommonuuidKeyValuesMaps.put(EnumChangeType.UPDATE, Maps.newHashMap());
        changeType2CommonuuidKeyValuesMaps.put(EnumChangeType.DELETE, Maps.newHashMap());
    }

    private void initResults(List<Map<String, Object>> srcKeyValueMaps) {
        int size = srcKeyValueMaps.size();
        // Each bucket is sized for the number of source rows, since each row adds at most one
        // commonuuid entry.
        changeType2CommonuuidKeyValuesMaps.put(EnumChangeType.ADD, Maps.newHashMapWithExpectedSize(size));
        changeType2CommonuuidKeyValuesMaps.put(EnumChangeType.UPDATE, Maps.newHashMapWithExpectedSize(size));
        changeType2CommonuuidKeyValuesMaps.put(EnumChangeType.DELETE, Maps.newHashMapWithExpectedSize(size));
        // 源数据按commonuuid建立索引，没有commonuuid的数据被过滤
        Map<Object, Map<String, Object>> commonUuid2KeyValues =
                AnlyMapUtils.uniqueIndexAndFilterNull(srcKeyValueMaps, PropertyNameUtils.getFullName(dstResType, "commonuuid"));

        // Only the bucket of the source change type receives rows; for example, UPDATE rows land
        // in UPDATE while ADD and DELETE stay empty, and later writes under srcChangeType go into
        // these same entries.
        Map<Object, Map<String, Object>> resultMap = changeType2CommonuuidKeyValuesMaps.get(this.srcChangeType);
        if(resultMap != null) {
            resultMap.putAll(commonUuid2KeyValues);
        } else {
            // A null bucket means srcChangeType is none of ADD, UPDATE or DELETE, so the rows are
            // dropped and only this error remains.
            LOGGER.error("srcChangeType invalid：{}", this.srcChangeType);
        }
    }

    /**
     * 保存ResUpdateExpress对象
     * @param updateExpress 对象如果为null，会被过滤，不放入结果集
     */
    void addUpdateExpress(ResUpdateExpress updateExpress) {
        if (updateExpress == null) { return; }
        this.updateExpresses.add(updateExpress);
    }

    public ResChgResult toResChgResult() {
        // Relation lists missing for a change type become empty lists through firstNonNull, so the
        // result holds no null relation lists.
        ResChgResult resChgResult = new ResChgResult();

        // 关系
        resChgResult.setAddRelDatas((List<InvRelationModel>) MoreObjects.firstNonNull(changeType2RelationsMap.get(EnumChangeType.ADD), Collections.emptyList()));
        resChgResult.setUpdateRelDatas((List<InvRelationModel>) MoreObjects.firstNonNull(changeType2RelationsMap.get(EnumChangeType.UPDATE), Collections.emptyList()));
        resChgResult.setDelRelDatas((List<InvRelationModel>) MoreObjects.firstNonNull(changeType2RelationsMap.get(EnumChangeType.DELETE), Collections.emptyList()));

        // 表达式
        resChgResult.setExpressions(this.updateExpresses);
        // 关系表达式为空
        resChgResult.setRelExpressions(Collections.<ResUpdateExpress>emptyList());

        // 结果的数据
        resChgResult.setAddDatas(Lists.newArrayList(changeType2CommonuuidKeyValuesMaps.get(EnumChangeType.ADD).values()));
        // Each data list is a new list of the bucket's maps in HashMap order, not source order;
        // the maps inside are the builder's own entries, not copies.
        resChgResult.setUpdateDatas(Lists.newArrayList(changeType2CommonuuidKeyValuesMaps.get(EnumChangeType.UPDATE).values()));
        resChgResult.setDelDatas(Lists.newArrayList(changeType2CommonuuidKeyValuesMaps.get(EnumChangeType.DELETE).values()));

        // 输出日志
        logResults(resChgResult);

        return resChgResult;
    }

    private void logResults(ResChgResult result) {
        if (result == null) {
            LOGGER.warn("result is null.");
            return;
        }

        // 输出结果数据
        logResults(result.getAddDatas(), "addDatas");
        logResults(result.getUpdateDatas(), "updateDatas");
        logResults(result.getDelDatas(), "delDatas");

        logResults(result.getAddRelDatas(), "addRelDatas");
        logResults(result.getUpdateRelDatas(), "updateRelDatas");
        logResults(result.getDelRelDatas(), "delRelDatas");

        logResults(result.getExpressions(), "expressions");
        logResults(result.getRelExpressions(), "relRexpressions");

        LOGGER.info("appPlugin output result end.");
    }

    private void logResults(List<?> results, String dataName) {
        // Empty parts are skipped, so only parts holding data appear, each with its name, size and
        // a sample picked by LogUtil.sampleList.
        if (!AnlyCollectionUtils.isEmpty(results)) {
            LOGGER.warn("appPlugin output:{}, size={}, first={}",
                    dataName, results.size(), LogUtil.sampleList(LOGGER, results));
        }
    }

    /**
     * 变更类型与源变更类型相同时使用全名属性名，否则使用原属性名
     *
     * @param dstChangeType 目标变更类型
     * @param propertyName 属性名
     * @return 结果中使用的属性名
     */
    private String getPropertyNameInResults(EnumChangeType dstChangeType, String propertyName) {
        // Example: with srcChangeType UPDATE, writing name under UPDATE stores the full name
        // PropertyNameUtils builds for dstResType, while writing it under ADD stores plain name;
        // getResultValue must be given the same form.
        return dstChangeType == this.srcChangeType ?
                PropertyNameUtils.getFullName(this.dstResType, propertyName) :
                propertyName;
    }

    /**
     * 获取结果中commonUuid对应的数据，不存在时返回空Map
     *
     * @param changeType {@link EnumChangeType}
     * @param commonUuid 要获取数据的commonuuid
     * @return {@link Map[String, Object]} 属性名->属性值
     */
    Map<String, Object> getResultKeyValues(EnumChangeType changeType, Object commonUuid) {
        Map<Object, Map<String, Object>> results = changeType2CommonuuidKeyValuesMaps.get(changeType);
        Map<String, Object> keyValues = results.get(commonUuid);
        // The empty map returned for a missing uuid is immutable, so callers must not write into
        // it; writers go through getResultKeyValuesIfAbsentCreate instead.
        return keyValues == null ? Collections.<String, Object>emptyMap() : keyValues;
    }

    private Map<String, Object> getResultKeyValuesIfAbsentCreate(EnumChangeType changeType, Object commonUuid) {
        // The commonuuid key follows the same full-or-plain rule as other properties, so a new
        // entry under srcChangeType gets the full name and one under another change type gets
        // plain commonuuid.
        final String commonUuidName = getPropertyNameInResults(changeType, "commonuuid");
        Map<Object, Map<String, Object>> results = changeType2CommonuuidKeyValuesMaps.get(changeType);
        // An existing entry, including one from a source row, is returned as is; only a missing
        // uuid creates a map seeded with that commonuuid.
        return results.computeIfAbsent(
                commonUuid,
                it -> {
                    HashMap<String, Object> keyValues = Maps.newHashMap();
                    keyValues.put(commonUuidName, commonUuid);
                    return keyValues;
                }
        );
    }

    public void setByCommonUuid(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Object commonUuid) {
        Map<String, Object> resultKeyValues = getResultKeyValuesIfAbsentCreate(dstChangeType, commonUuid);
        final String changePropertyName = getPropertyNameInResults(dstChangeType, propertyName);
        // Overwrites any earlier value for this property, including one that came from the source
        // row.
        resultKeyValues.put(changePropertyName, propertyValue);
    }

    private void setByCommonUuidIfAbsent(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Object commonUuid) {
        Map<String, Object> resultKeyValues = getResultKeyValuesIfAbsentCreate(dstChangeType, commonUuid);
        final String changePropertyName = getPropertyNameInResults(dstChangeType, propertyName);
        // Keeps the value already present, which lets the setDefault methods fill gaps without
        // undoing earlier writes; a key currently mapped to null still counts as absent and is
        // replaced.
        resultKeyValues.putIfAbsent(changePropertyName, propertyValue);
    }


    public void setDstByResInsId(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Object resInsId) {
        // Unknown ids are logged and skipped, so one unresolved id does not stop the rest of a
        // batch.
        Object commonUuid = idRelations.getCommonUuidByResInsId(resInsId);
        if(commonUuid == null) {
            LOGGER.error("setDstByResInsId can't find relation commonUuid. changeType={}, " +
                            "relationIdName={}, propertyName={}, propertyValue={}",
                    dstChangeType, resInsId,
                    propertyName, propertyValue);
            return;
        }
        setByCommonUuid(dstChangeType, propertyName, propertyValue, commonUuid);
    }

    private void setDstByResInsIdIfAbsent(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Object resInsId) {
        Object commonUuid = idRelations.getCommonUuidByResInsId(resInsId);
        if(commonUuid == null) {
            LOGGER.error("setDstByResInsIdIfAbsent can't find relation commonUuid. changeType={}, " +
                            "relationIdName={}, propertyName={}, propertyValue={}",
                    dstChangeType, resInsId,
                    propertyName, propertyValue);
            return;
        }
        setByCommonUuidIfAbsent(dstChangeType, propertyName, propertyValue, commonUuid);
    }

    void setDstByNativeId(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Object nativeId) {
        // Same as the resInsId path but resolved by nativeId; initDstIds fills both mappings from
        // the same loaded rows.
        Object commonUuid = idRelations.getCommonUuidByNativeId(nativeId);
        if(commonUuid == null) {
            LOGGER.error("setDstByNativeId can't find relation commonUuid. changeType={}, " +
                            "nativeId={}, propertyName={}, propertyValue={}",
                    dstChangeType, nativeId,
                    propertyName, propertyValue);
            return;
        }
        setByCommonUuid(dstChangeType, propertyName, propertyValue, commonUuid);
    }

    public void setDstByNativeIds(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Set<Object> nativeIds) {
        // An empty set writes nothing; each id is resolved on its own, so an unknown id only skips
        // itself.
        if(AnlyCollectionUtils.isEmpty(nativeIds)) { return;}

        for(Object nativeId : nativeIds) {
            setDstByNativeId(dstChangeType, propertyName, propertyValue, nativeId);
        }
    }

    private void setDstByNativeIdIfAbsent(EnumChangeType dstChangeType, String propertyName, Object propertyValue, Object nativeId) {
        Object commonUuid = idRelations.getCommonUuidByNativeId(nativeId);
        if(commonUuid == null) {
            LOGGER.error("setDstByNativeIdIfAbsent can't find relation commonUuid. changeType={}, " +
                            "nativeId={}, propertyName={}, propertyValue={}",
                    dstChangeType, nativeId,
                    propertyName, propertyValue);
            return;
        }
        setByCommonUuidIfAbsent(dstChangeType, propertyName, propertyValue, commonUuid);
    }

    public void setDefaultByResInsIds(EnumChangeType dstChangeType,Set<Object> resInsIds, String propertyName, Object defaultValue) {
        // Each id gets the default only where the property is not yet set for that resource.
        for(Object resInsId : resInsIds) {
            setDstByResInsIdIfAbsent(dstChangeType, propertyName, defaultValue, resInsId);
        }
    }


    public void setDefaultByNativeIds(EnumChangeType dstChangeType, Set<Object> nativeIds, String propertyName, Object defaultValue) {
        for(Object nativeId : nativeIds) {
            setDstByNativeIdIfAbsent(dstChangeType, propertyName, defaultValue, nativeId);
        }
    }

    public Object getResultValue(EnumChangeType dstChangeType, String propertyName, Object commonUuid) {
        Map<String, Object> dstKeyValues = getResultKeyValues(dstChangeType, commonUuid);
        // propertyName is used as given, without full-name conversion, so it must match the stored
        // form; a missing uuid yields the empty map and so null.
        return dstKeyValues.get(propertyName);
    }

    /*
     * 查询关联的目标资源，并记录其id与commonuuid的对应关系
     */
    List<Map<String, Object>> loadRelationDstResources(String dstIdName, Set<Object> dstIds, Set<String> queryPropertyNames) {

        List<Map<String, Object>> dstKeyValueMaps = AnlyResQuery.queryByRelationIds(this.dstResType, dstIdName, dstIds,
                                            queryPropertyNames);

        // The returned rows already carry full property names, the same form used for the source
        // change type's bucket.
        return initDstIds(dstKeyValueMaps);
    }

    private List<Map<String, Object>> initDstIds(List<Map<String, Object>> dstKeyValues) {
        List<Map<String, Object>> fullNameKeyValueMaps = PropertyNameUtils.toFullName(this.dstResType, dstKeyValues);
        // Rows are renamed to full names before registration, and both id kinds are recorded, so
        // later setters can resolve by either resInsId or nativeId.
        getIdRelations().addDstResInsId2CommmonUuids(fullNameKeyValueMaps);
        getIdRelations().addDstNativeId2CommmonUuids(fullNameKeyValueMaps);
        return fullNameKeyValueMaps;
    }

    /**
     *
     * @param dstIdName 用于查询的目标资源id属性名
     * @param dstIds 目标资源id集合
     * @return 查询到的目标资源数据（全名属性名）
     */
    public List<Map<String, Object>> loadRelationDstResources(String dstIdName, Set<Object> dstIds)  {
        return loadRelationDstResources(dstIdName, dstIds, null);
    }

    public void addRelation(EnumChangeType srcChangeType, InvRelationModel relation) {
        // A null change type or relation is dropped quietly, unlike id lookups, which log an
        // error.
        if (srcChangeType == null || relation == null) {
            return;
        }

        // The parameter hides the field of the same name: relations are grouped by the change type
        // passed here, not by the builder's source change type, and keep their order of addition.
        List<InvRelationModel> relationModels = changeType2RelationsMap.computeIfAbsent(srcChangeType, list -> Lists.newArrayList());
        relationModels.add(relation);
    }

    IdRelations getIdRelations() {
        return idRelations;
    }
}
