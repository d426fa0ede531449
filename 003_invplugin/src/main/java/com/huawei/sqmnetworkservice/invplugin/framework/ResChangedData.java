/*
 * Wraps one batch of changed source records of a resource type and enriches them in place with
 * data from a related destination type. The records are maps keyed by type-qualified full property
 * names, and they are also indexed by the destination commonuuid they carry. IdRelations turns
 * destination native ids into those commonuuids, so destination data can be merged into the
 * matching source record. Missing source properties are fetched through AnlyResQuery or
 * RssResQuery, chosen by change type and owner, and destination accessRingID values come through
 * QueryV2Util. Merges write into the record maps, and getSrcKeyValueMaps exposes that same list.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class ResChangedData {

    private static final Logger LOGGER = OssLogFactory.getLogger(ResChangedData.class);

    /**
     * Records keyed by full property names; getSrcKeyValueMaps returns this list itself, so
     * callers see the in-place merges.
     */
    private final List<Map<String, Object>> srcKeyValueMaps;
    /**
     * Maps the destination commonuuid full-name value to a record. addRelationSrcKeyValues puts
     * the list's own maps into it, so writes made through it reach the list.
     */
    private final Map<Object, Map<String, Object>> dstCommonUuid2SrcKeyValues;
    private final EnumChangeType srcChangeType;
    private final InvResType srcResType;
    private final InvResType dstResType;
    private final IdRelations idRelations;

    ResChangedData(EnumChangeType srcChangeType, InvResType srcResType,
            InvResType dstResType, List<Map<String, Object>> srcKeyValueMaps, IdRelations idRelations) {

        this.srcKeyValueMaps = srcKeyValueMaps;
        this.srcChangeType = srcChangeType;
        this.srcResType = srcResType;
        this.dstResType = dstResType;
        this.idRelations = idRelations;

        this.dstCommonUuid2SrcKeyValues = AnlyMapUtils.uniqueIndexAndFilterNull(
                this.srcKeyValueMaps,
                PropertyNameUtils.getFullName(this.dstResType, PropertyNameConstants.Anly.COMMON_UUID));
    }

    /**
     * Returns a record filter. With no names every record passes; otherwise a record passes when
     * it holds the full name of any given property, e.g. names a and b pass a record that contains
     * only b's full name. Only presence of the key counts, even when its value is null.
     */
    Predicate<Map<String, Object>> getPropertiesChangedPredicate(String... propertyNames) {
        return srcKeyValues -> {
            if (ArrayUtils.isEmpty(propertyNames)) {
                return true;
            }
            return Arrays.stream(propertyNames)
                    .map(name -> PropertyNameUtils.getFullName(this.srcResType, name))
                    .anyMatch(srcKeyValues::containsKey);
        };
    }

    Set<Object> getSrcPropertyValues(String propertyName,
            Predicate<Map<String, Object>> filter) {

        // Collects the property's values from records that pass the filter; null values are
        // dropped and duplicates collapse in the set.
        return this.srcKeyValueMaps.stream().filter(filter)
                .map(it -> it.get(PropertyNameUtils.getFullName(this.srcResType, propertyName)))
                .filter(Objects::nonNull).collect(Collectors.toSet());
    }

    public Set<Object> getSrcPropertyValues(String propertyName, String... changedPropertyNames) {
        return getSrcPropertyValues(propertyName,
                getPropertiesChangedPredicate(changedPropertyNames));
    }

    /**
     * 合并两个结果集中的通用属性到另一个结果集中
     *
     * @param srcRelationIdName       另一个结果集中关联的id名
     * @param dstIdName               该结果集中保留数据的唯一id(注意, 此id不是该结果集中的id, 还是另一个结果集中的id).
     * @param dstFullNameKeyValueMaps 另一个结果总带全属性名的结果集
     */
    void addRelationSrcKeyValues(String srcRelationIdName, String dstIdName,
            List<Map<String, Object>> dstFullNameKeyValueMaps) {

        // Destination records are indexed by their dstIdName full-name value; with nothing to
        // index, the method returns before touching the records or the commonuuid index.
        Map<Object, Map<String, Object>> id2DstFullNameKeyValueMaps = getDstId2KeyValues(dstIdName,
                dstFullNameKeyValueMaps);
        if (AnlyMapUtils.isEmpty(id2DstFullNameKeyValueMaps)) {
            return;
        }
        for (Map<String, Object> srcKeyValueMap : this.srcKeyValueMaps) {
            // The relation id is read under the source type's full name and must equal a
            // destination key exactly, Java type included, for the merge to happen.
            Object srcRelationId = PropertyNameUtils.getValue(srcKeyValueMap, this.srcResType, srcRelationIdName);
            Map<String, Object> dstFullNameKeyValueMap = id2DstFullNameKeyValueMaps.get(srcRelationId);
            if (!AnlyMapUtils.isEmpty(dstFullNameKeyValueMap)) {
                // Destination properties overwrite any same-named keys already in the record.
                srcKeyValueMap.putAll(dstFullNameKeyValueMap);
            }

            // The record is re-indexed after the merge, so a commonuuid that arrived with the
            // destination data makes it reachable by native id. Records without a match are
            // re-indexed too.
            Object commonUuid = PropertyNameUtils.getValue(srcKeyValueMap, this.dstResType,
                    PropertyNameConstants.Anly.COMMON_UUID);
            this.dstCommonUuid2SrcKeyValues.put(commonUuid, srcKeyValueMap);
        }
    }

    private Map<Object, Map<String, Object>> getDstId2KeyValues(String idName,
            List<Map<String, Object>> dstFullNameKeyValueMaps) {

        String fullPropertyName = PropertyNameUtils.getFullName(this.dstResType, idName);
        return AnlyMapUtils.uniqueIndexAndFilterNull(dstFullNameKeyValueMaps, fullPropertyName);
    }

    @VisibleForTesting
    void mergeSimpleSrcKeyValueMaps(List<Map<String, Object>> newSrcKeyValueMaps) {

        // The source id property depends on the owner, e.g. an RSS source uses the full name of
        // resId.
        String srcIdFullName = PropertyNameUtils.getFullName(this.srcResType,
                IdRelations.getIdName(this.srcResType));

        // New records are renamed to full names before indexing, so their keys line up with the
        // existing records.
        Map<Object, Map<String, Object>> id2SrcFullKeyValues = AnlyMapUtils.uniqueIndexAndFilterNull(
                PropertyNameUtils.toFullName(this.srcResType, newSrcKeyValueMaps), srcIdFullName);

        for (Map<String, Object> srcKeyValueMap : this.srcKeyValueMaps) {
            Object srcId = srcKeyValueMap.get(srcIdFullName);
            Map<String, Object> newKeyValues = id2SrcFullKeyValues.get(srcId);
            if (newKeyValues == null) {
                continue;
            }
            // Existing records without a matching new record stay unchanged; matching ones gain or
            // overwrite the queried properties.
            srcKeyValueMap.putAll(newKeyValues);
        }
    }

    Set<Object> getSrcIdsIfPropertyAbsentPropertyChanged(Set<String> absentPropertyNames,
            String... changedPropertyNames) {
        String srcIdName = PropertyNameUtils.getFullName(this.srcResType, IdRelations.getIdName(this.srcResType));

        // A delete batch returns every non-null source id and ignores both property sets; querySrc
        // then reads those ids from the latest deleted data.
        if (this.srcChangeType == EnumChangeType.DELETE) {
            return this.srcKeyValueMaps.stream()
                    .map(map -> map.get(srcIdName)).filter(Objects::nonNull)
                    .collect(Collectors.toSet());
        }
        Set<String> absentPropertyFullNames = PropertyNameUtils.getFullNames(this.srcResType, absentPropertyNames);
        // Otherwise it keeps records that changed one of the given properties and for which
        // AnlyMapUtils.containsKey is false for the absent full names, then returns their non-null
        // ids.
        return this.srcKeyValueMaps.stream().filter(getPropertiesChangedPredicate(changedPropertyNames))
                .filter(map -> !AnlyMapUtils.containsKey(map, absentPropertyFullNames))
                .map(map -> map.get(srcIdName))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    private Map<String, Object> getKeyValuesByDstCommonUuid(Object dstCommonUuid) {
        // A miss is logged as a warning and null is returned; both callers skip such records.
        Map<String, Object> keyValues = this.dstCommonUuid2SrcKeyValues.get(dstCommonUuid);
        if (keyValues == null) {
            LOGGER.warn("can't find relation data. srcResType={}, dstResType={}, dstCommonUuid={}", this.srcResType,
                    this.dstResType, dstCommonUuid);
            return null;
        }

        return keyValues;
    }

    public Map<Object, Map<String, Object>> groupSrcKeyValuesByUniqueId(EnumResType resType, String uniqueIdName) {

        // Guava uniqueIndex throws on duplicate or null keys and returns an immutable map.
        return Maps.uniqueIndex(getSrcKeyValueMaps(), map -> {
            Object dstId = map.get(PropertyNameUtils.getFullName(resType, uniqueIdName));
            if (Objects.equals(uniqueIdName, PropertyNameConstants.Anly.RES_INS_ID)) {
                // res_ins_id values are stringified to match the String keys used in IdRelations;
                // a missing one becomes "null".
                return Objects.toString(dstId);
            }
            return dstId;
        });
    }

    private Map<String, Object> getSrcKeyValuesByNativeId(Object dstNativeId) {
        // The native id is resolved to a commonuuid through IdRelations, exact key first and then
        // the deleteEm-rewritten key.
        Object dstCommonUuid = this.idRelations.getCommonUuidByNativeId(dstNativeId);
        return getKeyValuesByDstCommonUuid(dstCommonUuid);
    }

    /**
     * 将keyValues补充到dst各nativeId所匹配的源数据中
     *
     * @param resType    dst的资源类型
     * @param keyValues  补充的数据
     * @param dstNativeIds dst的nativeIds
     */
    public void initSrcByDstNativeIds(EnumResType resType, Map<String, Object> keyValues, Set<Object> dstNativeIds) {
        // Nothing to add, or no ids, makes this a no-op.
        if (AnlyMapUtils.isEmpty(keyValues) || AnlyCollectionUtils.isEmpty(dstNativeIds)) {
            return;
        }
        for (Object dstNativeId : dstNativeIds) {
            Map<String, Object> oldKeyValues = getSrcKeyValuesByNativeId(dstNativeId);
            if (oldKeyValues != null) {
                // The same supplied values, renamed with the destination type, go into every
                // record that a native id resolves to; ids without a record are skipped after the
                // warning.
                Map<String, Object> fullNameKeyValues = PropertyNameUtils.toFullName(resType.getResType(), keyValues);
                oldKeyValues.putAll(fullNameKeyValues);
            }
        }
    }

    private void initSrcByDstNativeId(EnumResType resType, Map<String, Object> keyValues, String
            srcRelationNativeIdName) {
        // The native id is read from the destination record under the plain relation name, not its
        // full name.
        Object dstNativeId = keyValues.get(srcRelationNativeIdName);
        if (dstNativeId == null) {
            return;
        }

        Map<String, Object> oldKeyValues = getSrcKeyValuesByNativeId(dstNativeId);
        if (oldKeyValues != null) {
            // The whole destination record is copied in under destination full names, overwriting
            // same-named keys.
            oldKeyValues.putAll(PropertyNameUtils.toFullName(resType.getResType(), keyValues));
        }
    }

    public void initSrcByDstNativeId(EnumResType resType,
            List<Map<String, Object>> keyValueMaps,
            Set<String> srcRelationNativeIdNames) {

        // Each destination record is tried under every relation name, so one record can be merged
        // into several source records; e.g. 2 records and 3 names make 6 lookups.
        for (Map<String, Object> keyValues : keyValueMaps) {
            for (String srcRelationNativeIdName : srcRelationNativeIdNames) {
                initSrcByDstNativeId(resType, keyValues, srcRelationNativeIdName);
            }
        }
    }

    public void initSrcByDstNativeId(EnumResType resType,
            List<Map<String, Object>> keyValueMaps,
            String srcRelationNativeIdName) {

        for (Map<String, Object> keyValues : keyValueMaps) {
            initSrcByDstNativeId(resType, keyValues, srcRelationNativeIdName);
        }
    }

    private List<Map<String, Object>> querySrc(Set<Object> srcIds, Set<String> queryPropertyNames) {
        // The result stays null when no branch queries, and callers must handle that.
        List<Map<String, Object>> resultSrcKeyValueMaps = null;

        String srcIdName = IdRelations.getIdName(this.srcResType);
        // Deletes are checked first, so a delete batch always reads the latest deleted data
        // through AnlyResQuery, whatever the owner.
        if (this.srcChangeType == EnumChangeType.DELETE) {
            resultSrcKeyValueMaps = AnlyResQuery
                    .queryLatestDeletedByRelationIds(this.srcResType,
                            srcIdName, srcIds, queryPropertyNames);
        } else if (this.srcResType.getOwner() == InvModelSource.ANLY) {
            resultSrcKeyValueMaps = AnlyResQuery
                    .queryByRelationIds(this.srcResType,
                            srcIdName, srcIds, queryPropertyNames);
        } else if (this.srcResType.getOwner() == InvModelSource.RSS) {
            resultSrcKeyValueMaps = RssResQuery
                    .queryByRelationIdsByPost(this.srcResType,
                            srcIdName, srcIds, queryPropertyNames);
        } else {
            // Owners other than ANLY and RSS, AI included, are only logged and yield null.
            LOGGER.error("resType owner not support query. resType={}", this.srcResType);
        }

        return resultSrcKeyValueMaps;
    }

    public void loadSrcIfAbsent(Set<String> toLoadPropertyNames, String... changedPropertyNames) {

        // 获取到需要load的srcId
        Set<Object> toLoadSrcIds = getSrcIdsIfPropertyAbsentPropertyChanged(toLoadPropertyNames,
                changedPropertyNames);

        // In a delete batch every id is queried; otherwise only records that changed and still
        // lack the properties are queried.
        List<Map<String, Object>> newSrcKeyValueMaps = querySrc(toLoadSrcIds, toLoadPropertyNames);

        if (AnlyCollectionUtils.isEmpty(newSrcKeyValueMaps)) {
            return;
        }

        // 将查询结果合并到源数据中
        mergeSimpleSrcKeyValueMaps(newSrcKeyValueMaps);
    }

    private Set<Object> querySrcRelationIds(Set<String> srcRelationIdNames, Set<Object> toQueryRelationIdSrcIds) {

        // 查询多个关联 id(不包括值为null)
        List<Map<String, Object>> resultSrcKeyValueMaps = querySrc(toQueryRelationIdSrcIds, srcRelationIdNames);
        // A null result from an unsupported owner yields an empty set.
        if (resultSrcKeyValueMaps == null) {
            return Collections.emptySet();
        }
        HashSet<Object> results = Sets.newHashSet();

        for (Map<String, Object> resultSrcKeyValues : resultSrcKeyValueMaps) {
            for (String srcRelationIdName : srcRelationIdNames) {
                // Query results are read by plain property names, unlike the full names used in
                // the records.
                Object value = resultSrcKeyValues.get(srcRelationIdName);
                if (value != null) {
                    results.add(value);
                }
            }
        }
        return results;
    }

    /**
     * 获取 srcRelationIdNames 属性对应的值Set
     *
     * @param srcRelationIdNames 属性名集合
     * @param changedPropertyNames 变更属性
     * @return Set<Object>
     */
    Set<Object> getAndQuerySrcRelationIdsIfAbsent(Set<String> srcRelationIdNames, String... changedPropertyNames) {
        /*
         * 查找属性不存在且该属性相关字段发生变化的源数据id,去查询其对应源数据中的关联id,
         */
        Set<Object> toQueryRelationIdSrcIds = getSrcIdsIfPropertyAbsentPropertyChanged(srcRelationIdNames,
                changedPropertyNames);

        Set<Object> tmpRelationIds = querySrcRelationIds(srcRelationIdNames, toQueryRelationIdSrcIds);

        /*
            获取发生变化的源数据中的relation属性值
         */
        Set<String> srcRelationIdFullNames = PropertyNameUtils.getFullNames(this.srcResType, srcRelationIdNames);
        // These are relation values already present in the changed records, read under full names.
        Set<Object> relationIds = AnlyMapUtils.getValues(srcRelationIdFullNames,
                getPropertiesChangedPredicate(changedPropertyNames),
                this.srcKeyValueMaps);

        // The result is the union of present and freshly queried relation ids; the queried side
        // contributes no nulls.
        relationIds.addAll(tmpRelationIds);
        return relationIds;
    }

    /**
     * 按idName对源数据分组，查询dst中对应数据的accessRingID并合并到分组数据中，
     * 满足postRemoveFilter的分组会被移除
     *
     * @param idName 要分组的字段名
     * @param queryFilter 查询过滤条件
     * @param postRemoveFilter 二次过滤，例如某个字段为null
     * @return 以idName的值为key的分组数据
     */
    public Map<Object, Map<String, Object>> loadAndMergeDstProperties(String idName,
            Predicate<Map<String, Object>> queryFilter,
            Predicate<Map<String, Object>> postRemoveFilter) {

        // Records passing queryFilter are keyed by the destination full-name value of idName, as
        // AnlyMapUtils.groupByUniqueId builds it.
        Map<Object, Map<String, Object>> uniCommonUuid2KeyValues =
                AnlyMapUtils.groupByUniqueId(
                        PropertyNameUtils.getFullName(this.dstResType, idName),
                        queryFilter,
                        this.srcKeyValueMaps);

        if (CollectionUtils.isEmpty(uniCommonUuid2KeyValues.keySet())) {
            return Collections.emptyMap();
        }

        // 查询dst，获取accessRingID
        Map<String, List<String>> filter = new HashMap<>();
        // Query values are sent as strings, e.g. key 42 becomes "42".
        filter.put(idName, uniCommonUuid2KeyValues.keySet().stream().map(String::valueOf)
                .collect(Collectors.toList()));
        Set<String> properties = Sets.newHashSet(PropertyNameConstants.Anly.RES_INS_ID,
                PropertyNameConstants.Anly.COMMON_UUID,
                PropertyNameConstants.Anly.DSRC_RES_ID,
                "accessRingID");

        // The destination is queried by its own type name and owner, asking for the four listed
        // properties.
        Collection<Map<String, Object>> resultInfKeyValueMaps = QueryV2Util.query(this.dstResType.getResType(),
                properties, filter, this.dstResType.getOwner());

        if (AnlyCollectionUtils.isEmpty(resultInfKeyValueMaps)) {
            // No destination rows means an empty result, even though groups existed.
            return Collections.emptyMap();
        }
        int count = 0;
        for (Map<String, Object> resultInfKeyValueMap : resultInfKeyValueMaps) {
            Object id = resultInfKeyValueMap.get(idName);
            // Rows whose idName value matches no group are counted and skipped; e.g. groups 1 and
            // 2 with rows for 1 and 3 give a count of 1.
            Map<String, Object> infKeyValues = uniCommonUuid2KeyValues.get(id);
            if (infKeyValues == null) {
                count++;
                continue;
            }

            Object propertyValue = resultInfKeyValueMap.get("accessRingID");
            String propertyFullName = PropertyNameUtils.getFullName(this.dstResType, "accessRingID");
            // accessRingID is stored under the destination full name, null included, so
            // postRemoveFilter can test it.
            infKeyValues.put(propertyFullName, propertyValue);
            // 二次过滤，例如某个字段为null
            if (postRemoveFilter.test(infKeyValues)) {
                // Removal only touches the returned map, while the loop runs over the query
                // result, so the iteration is unaffected.
                uniCommonUuid2KeyValues.remove(id);
            }
        }

        // This is logged at error level on every call that reaches here, even when the count is 0.
        LOGGER.error("can't find relative srcKeyValues size is {}", count);

        // Groups that got no destination row remain in the map without accessRingID.
        return uniCommonUuid2KeyValues;
    }

    /**
     * Returns the internal list itself, so callers see the enriched records and can change them.
     */
    public List<Map<String, Object>> getSrcKeyValueMaps() {
        return srcKeyValueMaps;
    }
}
