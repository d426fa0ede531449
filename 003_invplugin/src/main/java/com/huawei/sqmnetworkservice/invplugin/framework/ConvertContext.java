/*
 * Holds the state for converting one batch of changed source resources into changes on one
 * destination resource type, and gives conversion code the operations it calls on that batch. The
 * constructor wraps the incoming key-value maps in one shared IdRelations, a ResChangedData view
 * and a ResChgResultBuilder. The setDst* and addUpdateExpress* methods walk the source maps,
 * compute a value for each map and record it in the builder, keyed by a destination id read from
 * that same map. The loadRelationDstResources* methods gather relation ids and have the builder
 * load the matching destination resources. toResChgResult turns whatever has been recorded up to
 * that call into the result.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @ClassName: ConvertContext
 */
public class ConvertContext {
    private static final Logger LOGGER = OssLogFactory.getLogger(ConvertContext.class);
    
    /**
     * Change type of the incoming batch; the same value is given to both ResChangedData and the
     * builder.
     */
    private final EnumChangeType srcChangeType;
    
    private final InvResType srcResType;
    
    private final InvResType dstResType;
    
    private final ResChangedData resChangedData;
    
    private final IdRelations idRelations;
    
    private final ResChgResultBuilder resChgResultBuilder;
    
    /**
     * Relation resources stored by callers under a resource type name. A second put under the same
     * name replaces the first, and a lookup of an unknown name returns null.
     */
    private final Map<String, Map<String, Map<String, Object>>> dstRelationResources;
    
    /**
     * Created on the first call to getDomainTypeConverter and reused for the life of this context.
     */
    private DomainTypeConverter domainTypeConverter;
    
    public ConvertContext(InvResType srcResType, EnumChangeType srcChangeType,
            List<Map<String, Object>> srcKeyValueMaps, InvResType dstResType) {
        // srcKeyValueMaps must be non-null, since size() is called here before any field is set.
        LOGGER.warn(
                "appPlugin input, resType={},srcChangeType={},resType={},srcKeyValueSize={},sample={} ",
                srcResType, srcChangeType, dstResType, srcKeyValueMaps.size(),
                LogUtil.sampleList(LOGGER, srcKeyValueMaps));
        this.srcResType = srcResType;
        this.srcChangeType = srcChangeType;
        // dstResType must be assigned before IdRelations is built, because that constructor reads
        // this.dstResType.
        this.dstResType = dstResType;
        
        // IdRelations is created first, and the same instance goes to ResChangedData and
        // ResChgResultBuilder, so both work from one set of id mappings.
        idRelations = new IdRelations(this.dstResType, srcKeyValueMaps);
        resChangedData = new ResChangedData(srcChangeType, srcResType, dstResType, srcKeyValueMaps,
                idRelations);
        resChgResultBuilder = new ResChgResultBuilder(srcChangeType, dstResType, srcKeyValueMaps,
                idRelations);
        dstRelationResources = Maps.newHashMap();
    }
    
    /**
     * Returns one DomainTypeConverter per context, built on the first call.
     */
    public DomainTypeConverter getDomainTypeConverter() {
        if (domainTypeConverter == null) {
            domainTypeConverter = new DomainTypeConverter();
        }
        return domainTypeConverter;
    }
    
    /**
     * addUpdateExpressWithFixValue
     *
     * @param resType resType
     * @param wherePropertyName wherePropertyName
     * @param updatePropertyName updatePropertyName
     * @param fixValue fixValue
     */
    public void addUpdateExpressWithFixValue(EnumAnlyResType resType, String wherePropertyName,
            String updatePropertyName, String fixValue) {
        // Only source maps that hold a value for wherePropertyName, read under the source type's
        // naming, produce an update. Each such map yields its own ResUpdateExpress of resType that
        // sets updatePropertyName to fixValue, with an equality where-clause comparing
        // updatePropertyName to the value read. Three maps, one of which lacks the property, give
        // two expressions.
        for (Map<String, Object> keyValueMap : resChangedData.getSrcKeyValueMaps()) {
            Object resInsId = PropertyNameUtils.getValue(keyValueMap, srcResType, wherePropertyName);
            if (resInsId == null) {
                continue;
            }
            resChgResultBuilder.addUpdateExpress(
                    new ResUpdateExpressBuilder(resType).addUpdate(updatePropertyName, fixValue)
                            .addEqualWhere(updatePropertyName, resInsId).toResUpdateExpress());
        }
    }
    
    /**
     * Stores the resource map by reference under resType and replaces any map already stored for
     * that name.
     */
    public void setRelationResources(String resType, Map<String, Map<String, Object>> resource) {
        dstRelationResources.put(resType, resource);
    }
    
    public Map<String, Map<String, Object>> getRelationResources(String resType) {
        return dstRelationResources.get(resType);
    }
    
    /**
     * getSrcPropertyValues
     *
     * @param propertyName propertyName
     * @return Set<Object>
     */
    public Set<Object> getSrcPropertyValues(String propertyName) {
        // Delegates to ResChangedData, passing the predicate it builds from a null argument, and
        // returns the values found for propertyName as a set.
        return resChangedData.getSrcPropertyValues(propertyName,
                resChangedData.getPropertiesChangedPredicate(null));
    }
    
    /**
     * setDstByCommonUuid
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param propertyValue propertyValue
     * @param commonUuid commonUuid
     */
    public void setDstByCommonUuid(EnumChangeType dstChangeType, String propertyName,
            Object propertyValue, Object commonUuid) {
        // Forwards straight to the builder; setDstByAnlyId routes here when a map carries a
        // destination commonuuid.
        resChgResultBuilder.setByCommonUuid(dstChangeType, propertyName, propertyValue, commonUuid);
    }
    
    /**
     * setDstSrvValueBySrc
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param resType resType
     * @param srcPropertyName srcPropertyName
     */
    public void setDstSrvValueBySrc(EnumChangeType dstChangeType, String propertyName,
            EnumResType resType, String srcPropertyName) {
        // Reads srcPropertyName from each non-empty source map under resType's naming and records
        // it on the destination named by that same map. An absent value is still passed on as
        // null, unlike in the queryResult variant of setDstByFunction.
        for (Map<String, Object> srcKeyValues : resChangedData.getSrcKeyValueMaps()) {
            if (AnlyMapUtils.isEmpty(srcKeyValues)) {
                continue;
            }
            Object value = PropertyNameUtils.getValue(srcKeyValues, resType, srcPropertyName);
            setDstByAnlyId(dstChangeType, propertyName, value, srcKeyValues);
        }
    }
    
    /**
     * setDstByFunction
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param convertFunction convertFunction
     */
    public void setDstByFunction(EnumChangeType dstChangeType, String propertyName,
            Function<Map<String, Object>, Object> convertFunction) {
        // Applies convertFunction to each non-empty source map and records the result, null
        // included, on that map's destination through setDstByAnlyId.
        for (Map<String, Object> srcKeyValues : resChangedData.getSrcKeyValueMaps()) {
            if (AnlyMapUtils.isEmpty(srcKeyValues)) {
                continue;
            }
            Object value = convertFunction.apply(srcKeyValues);
            setDstByAnlyId(dstChangeType, propertyName, value, srcKeyValues);
        }
    }
    
    /**
     * setDst based on queryResult
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param convertFunction convertFunction
     * @param queryResult queryResult
     */
    public void setDstByFunction(EnumChangeType dstChangeType, String propertyName,
            BiFunction<Map<String, Object>, Map<String, List<Map<String, Object>>>, Object> convertFunction,
            Map<String, List<Map<String, Object>>> queryResult) {
        for (Map<String, Object> srcKeyValues : resChangedData.getSrcKeyValueMaps()) {
            if (AnlyMapUtils.isEmpty(srcKeyValues)) {
                continue;
            }
            // The same queryResult map is passed to every call of convertFunction.
            Object value = convertFunction.apply(srcKeyValues, queryResult);
            // Objects.toString turns null into an empty string. So both null results and results
            // whose text AnlyStringUtils.isEmpty counts as empty are skipped, and nothing is
            // recorded for that map.
            if (AnlyStringUtils.isEmpty(Objects.toString(value, ""))) {
                continue;
            }
            setDstByAnlyId(dstChangeType, propertyName, value, srcKeyValues);
        }
    }
    
    /**
     * setDstByFunction
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param convertFunction convertFunction
     */
    public void setDstByFunction(EnumChangeType dstChangeType, String propertyName,
            BiFunction<Map<String, Object>, ConvertContext, Object> convertFunction) {
        for (Map<String, Object> srcKeyValues : resChangedData.getSrcKeyValueMaps()) {
            if (AnlyMapUtils.isEmpty(srcKeyValues)) {
                continue;
            }
            // Passing this context lets the function read relation resources, id helpers or other
            // context state while computing each value.
            Object value = convertFunction.apply(srcKeyValues, this);
            setDstByAnlyId(dstChangeType, propertyName, value, srcKeyValues);
        }
    }
    
    /**
     * setDstByFunctionIfNeed
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param convertFunction convertFunction
     */
    public void setDstByFunctionIfNeed(EnumChangeType dstChangeType, String propertyName,
            BiFunction<Map<String, Object>, ConvertContext, ResultValue> convertFunction) {
        for (Map<String, Object> srcKeyValues : resChangedData.getSrcKeyValueMaps()) {
            if (AnlyMapUtils.isEmpty(srcKeyValues)) {
                continue;
            }
            ResultValue resultValue = convertFunction.apply(srcKeyValues, this);
            // ResultValue separates "set this, even to null" from "leave it alone". A null result
            // or isNeedSet() false skips the map; otherwise getValue() is recorded whatever it
            // holds.
            if (resultValue == null || !resultValue.isNeedSet()) {
                continue;
            }
            setDstByAnlyId(dstChangeType, propertyName, resultValue.getValue(), srcKeyValues);
        }
    }
    
    /**
     * setDstByAnlyId
     *
     * @param dstChangeType dstChangeType
     * @param propertyName propertyName
     * @param propertyValue propertyValue
     * @param srcKeyValues srcKeyValues
     */
    public void setDstByAnlyId(EnumChangeType dstChangeType, String propertyName,
            Object propertyValue, Map<String, Object> srcKeyValues) {
        // The destination is chosen by the first id found in the map, each read under the
        // destination type's naming: commonuuid first, then res_ins_id, then dsrcResID. A map
        // carrying both a commonuuid and a res_ins_id is recorded only by commonuuid.
        Object dstCommonUuid = PropertyNameUtils.getValue(srcKeyValues, dstResType,
                "commonuuid");
        if (dstCommonUuid != null) {
            setDstByCommonUuid(dstChangeType, propertyName, propertyValue, dstCommonUuid);
            return;
        }
        Object dstResInsId = PropertyNameUtils.getValue(srcKeyValues, dstResType,
                "res_ins_id");
        if (dstResInsId != null) {
            resChgResultBuilder.setDstByResInsId(dstChangeType, propertyName, propertyValue,
                    dstResInsId);
            return;
        }
        Object dstNativeId = PropertyNameUtils.getValue(srcKeyValues, dstResType,
                "dsrcResID");
        // Last fallback: when this id is also null, nothing is recorded and the method returns
        // without error.
        if (dstNativeId != null) {
            resChgResultBuilder.setDstByNativeId(dstChangeType, propertyName, propertyValue,
                    dstNativeId);
        }
    }
    
    /**
     * loadRelationDstResourcesByRelationAnly
     *
     * @param relationSrcAnlyResType relationSrcAnlyResType
     * @param srcRelationIdName srcRelationIdName
     * @param dstIdName dstIdName
     */
    public void loadRelationDstResourcesByRelationAnly(EnumAnlyResType relationSrcAnlyResType,
            String srcRelationIdName, String dstIdName) {
        // The relation ids come from a query on the relation type rather than from the maps in
        // hand. The builder then loads destination resources by dstIdName for those ids.
        Set<Object> relationIds = querySrcRelationIds(relationSrcAnlyResType, srcRelationIdName);
        resChgResultBuilder.loadRelationDstResources(dstIdName, relationIds);
    }
    
    /**
     * loadRelationDstResources multiValue
     *
     * @param srcRelationIdNames srcRelationIdNames
     * @param dstIdName dstIdName
     * @param changedPropertyNames changedPropertyNames
     */
    public void loadRelationDstResources(Set<String> srcRelationIdNames, String dstIdName,
            String... changedPropertyNames) {
        // ResChangedData collects the relation ids for all the given id names and changed property
        // names, and the builder loads destination resources by dstIdName for them.
        Set<Object> relationIds = resChangedData.getAndQuerySrcRelationIdsIfAbsent(srcRelationIdNames,
                changedPropertyNames);
        resChgResultBuilder.loadRelationDstResources(dstIdName, relationIds);
    }
    
    /**
     * loadRelationDstResources
     *
     * @param srcRelationIdName srcRelationIdName
     * @param dstIdName dstIdName
     * @param doInitSrc doInitSrc
     * @param queryPropertyNames queryPropertyNames
     * @param changedPropertyNames changedPropertyNames
     */
    public void loadRelationDstResources(String srcRelationIdName, String dstIdName,
            boolean doInitSrc, Set<String> queryPropertyNames, String... changedPropertyNames) {
        Set<Object> relationIds = resChangedData.getAndQuerySrcRelationIdsIfAbsent(
                ImmutableSet.of(srcRelationIdName), changedPropertyNames);
        
        // The builder returns the loaded destination maps; this method uses them only when
        // doInitSrc is true.
        List<Map<String, Object>> dstFullNameKeyValueMaps = resChgResultBuilder
                .loadRelationDstResources(dstIdName, relationIds, queryPropertyNames);
        // With doInitSrc, the loaded maps are handed to ResChangedData together with both id
        // names; otherwise they are dropped here.
        if (doInitSrc) {
            resChangedData.addRelationSrcKeyValues(srcRelationIdName, dstIdName,
                    dstFullNameKeyValueMaps);
            
        }
    }
    
    /**
     * loadRelationDstResources
     *
     * @param srcRelationIdName srcRelationIdName
     * @param dstIdName dstIdName
     * @param changedPropertyNames changedPropertyNames
     */
    public void loadRelationDstResources(String srcRelationIdName, String dstIdName,
            String... changedPropertyNames) {
        // Shorthand that does not hand the results back to ResChangedData and passes null as the
        // query property names.
        loadRelationDstResources(srcRelationIdName, dstIdName, false, null, changedPropertyNames);
    }
    
    /**
     * querySrcRelationIds
     *
     * @param relationSrcAnlyResType relationSrcAnlyResType
     * @param srcRelationIdName srcRelationIdName
     * @return Set<Object>
     */
    private Set<Object> querySrcRelationIds(EnumAnlyResType relationSrcAnlyResType,
            String srcRelationIdName) {
        // Builds the full name of the source type's id property, so ids can be read directly with
        // map.get.
        String srcIdName = PropertyNameUtils.getFullName(srcResType,
                IdRelations.getIdName(srcResType));
        
        // Null ids are dropped and duplicates collapse in the set. With no source ids, the query
        // still runs with an empty set.
        Set<Object> srcIds = resChangedData.getSrcKeyValueMaps().stream()
                .map(map -> map.get(srcIdName)).filter(Objects::nonNull).collect(Collectors.toSet());
        
        List<Map<String, Object>> resultSrcKeyValueMaps = AnlyResQuery.queryLatestDeletedByRelationIds(
                relationSrcAnlyResType.getResType(), IdRelations.getIdName(relationSrcAnlyResType.getResType()), srcIds,
                Sets.newHashSet(srcRelationIdName));
        
        // Only srcRelationIdName is read from each returned record, by its plain name. Records
        // without it are dropped and repeated ids collapse.
        return resultSrcKeyValueMaps.stream().map(map -> map.get(srcRelationIdName))
                .filter(Objects::nonNull).collect(Collectors.toSet());
    }
    
    /**
     * Reads name from a source map under the destination type's naming, the same way
     * setDstByAnlyId finds destination ids inside source maps.
     */
    public Object getDstValue(Map<String, Object> srcKeyValues, String name) {
        return PropertyNameUtils.getValue(srcKeyValues, dstResType, name);
    }
    
    /**
     * Reads name from a source map under the source type's naming.
     */
    public Object getSrcValue(Map<String, Object> srcKeyValues, String name) {
        return PropertyNameUtils.getValue(srcKeyValues, srcResType, name);
    }
    
    public void setDstFuncValueByDstNativeIdsInSrc(EnumChangeType changeType,
            Set<String> srcRelationNativeIdNames, String dstPropertyName,
            Function<Map<String, Object>, Object> convertFunction) {
        List<Map<String, Object>> tmpSrcKeyValueMaps = resChangedData.getSrcKeyValueMaps();
        // For each source map and each id name, reads a native id under the source type's naming
        // and records the function's value on that id. The function is called once per id name, so
        // two names mean two calls per map with the same input. A null id is passed to the builder
        // as it is.
        for (Map<String, Object> tmpSrcKeyValues : tmpSrcKeyValueMaps) {
            for (String srcRelationIdName : srcRelationNativeIdNames) {
                Object dstNativeId = PropertyNameUtils.getValue(tmpSrcKeyValues, srcResType,
                        srcRelationIdName);
                Object value = convertFunction.apply(tmpSrcKeyValues);
                resChgResultBuilder.setDstByNativeId(changeType, dstPropertyName, value,
                        dstNativeId);
            }
        }
    }
    
    /**
     * Same as the Function overload, with this context passed to each call.
     */
    public void setDstFuncValueByDstNativeIdsInSrc(EnumChangeType changeType,
            Set<String> srcRelationNativeIdNames, String dstPropertyName,
            BiFunction<Map<String, Object>, ConvertContext, Object> convertFunction) {
        List<Map<String, Object>> tmpSrcKeyValueMaps = resChangedData.getSrcKeyValueMaps();
        for (Map<String, Object> tmpSrcKeyValues : tmpSrcKeyValueMaps) {
            for (String srcRelationIdName : srcRelationNativeIdNames) {
                Object dstNativeId = PropertyNameUtils.getValue(tmpSrcKeyValues, srcResType,
                        srcRelationIdName);
                Object value = convertFunction.apply(tmpSrcKeyValues, this);
                resChgResultBuilder.setDstByNativeId(changeType, dstPropertyName, value,
                        dstNativeId);
            }
        }
    }
    
    /**
     * Builds the result from everything the builder has recorded up to this call.
     */
    public ResChgResult toResChgResult() {
        return resChgResultBuilder.toResChgResult();
    }
    
    public void addUpdateExpress(ResUpdateExpress updateExpress) {
        resChgResultBuilder.addUpdateExpress(updateExpress);
    }
    
    /**
     * Skips the id choice made in setDstByAnlyId and writes straight to the given native id.
     */
    public void setDstByNativeId(EnumChangeType changeType, String name, Object value,
            Object nativeId) {
        resChgResultBuilder.setDstByNativeId(changeType, name, value, nativeId);
    }
    
    /**
     * Skips the id choice made in setDstByAnlyId and writes straight to the given res_ins_id.
     */
    public void setDstByResInsId(EnumChangeType changeType, String name, Object value,
            Object resInsId) {
        resChgResultBuilder.setDstByResInsId(changeType, name, value, resInsId);
    }
    
    /**
     * Unlike getSrcValue and getDstValue, the caller picks the type whose naming is used.
     */
    public Object getValue(Map<String, Object> srcKeyValues, EnumResType resType, String name) {
        return PropertyNameUtils.getValue(srcKeyValues, resType, name);
    }
    
    public List<Map<String, Object>> getSrcKeyValueMaps() {
        return resChangedData.getSrcKeyValueMaps();
    }
    
    public EnumChangeType getSrcChangeType() {
        return srcChangeType;
    }
    
    public InvResType getSrcResType() {
        return srcResType;
    }
    
    public InvResType getDstResType() {
        return dstResType;
    }
    
    public ResChangedData getResChangedData() {
        return resChangedData;
    }
    
    public IdRelations getIdRelations() {
        return idRelations;
    }
    
    public ResChgResultBuilder getResChgResultBuilder() {
        return resChgResultBuilder;
    }
    
}
