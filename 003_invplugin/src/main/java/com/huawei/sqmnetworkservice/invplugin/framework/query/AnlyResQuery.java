/*
 * Static helpers that read resource records from the ANLY performance-inventory service and return
 * them as property-name-to-value maps. queryAll, queryByfilter, query and queryByRelationIds first
 * widen the requested properties through addDefaultQueryPropertyNames and then call
 * PerfInvService.queryInventory. queryByRelationIds splits a large id set into batches of
 * ID_PARTITION_SIZE and runs query once per batch. Recently deleted records come from an
 * InvQueryRequest, built by buildInvQueryRequest and posted to DELETED_URL, and getLatestDatas
 * keeps only the newest version of each res_ins_id. Relation links use the V2 query builder, whose
 * filter ids come from an ExpressionIdGenerator and whose HTTP calls go through v2Query. A service
 * failure makes most methods log and return an empty collection, but the two queryInventory
 * overloads return null.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryReqBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.IpInterfaceConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.AnlyModelMetaInfos;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.v2.V2Expression;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.RestUtils;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.inventory.InvCondition;
import com.misara.cbb.data.inventory.InvFilter;
import com.misara.cbb.data.inventory.InvOrder;
import com.misara.cbb.data.inventory.InvQueryData;
import com.misara.cbb.data.inventory.InvQueryRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Sets;
import org.apache.commons.lang3.StringUtils;

/**
 * ANLY资源查询。
 */
public class AnlyResQuery {
    /**
     * sort order.
     */
    public static final String QUERY_SQL_ORDER = "asc";

    /**
     * number of ids in one in-filter query.
     */
    static final int ID_PARTITION_SIZE = 50;

    /**
     * get 12 hours last time after deleted.
     */
    private static final int _12_HOURS = 12 * 3600 * 1000;

    private static final Logger LOGGER = OssLogFactory.getLogger(AnlyResQuery.class);

    /**
     * Column list selected by queryRelations. toV2Select joins it with commas in iteration order,
     * and ImmutableSet keeps insertion order, so the select string is the same on every call.
     */
    static final Set<String> RELATION_ALL_PROPERTIES = ImmutableSet.of("DSTRESID",
            "DST_RESTYPE", "DST_UUID", "RELATION", "SERVICETYPE", "SRCRESID",
            "SRC_UUID", "DSRCID", "KEY_ID");

    /**
     * Page size set on the deleted-resource request. The same request sorts ascending by
     * res_ins_id, so consecutive pages follow a fixed order.
     */
    static final int DEFAULT_PAGE_SIZE = 1000;

    /**
     * Expected number of conditions in the deleted-resource filter: one status condition and one
     * relation in-condition.
     */
    private static final int QUERY_DELETE_CONDITION_SIZE = 2;

    /**
     * Path posted to by queryLatestDeletedByRelationIds through RestUtils.post.
     */
    private static final String DELETED_URL = "/rest/perfinvolapanlyservice/v1/inventory";

    /**
     * Row limit passed to take() on each V2 relation query built by builderV2QueryService.
     */
    static final int RELATION_PAGE_SIZE = 3000;

    /**
     * 查询指定类型的资源全部属性，包括属性列表为空时，查询类型下全量资源。
     * @param resType 资源类型
     * @param propertyNames 资源属性
     */
    public static List<Map<String, Object>> queryAll(InvResType resType, Set<String> propertyNames) {
        // queryProperties can be null.
        Set<String> queryPropertyNames = addDefaultQueryPropertyNames(propertyNames);

        // The call passes no filter and no ordering. A ServiceException is logged and ends in an
        // empty list rather than propagating.
        PerfInvDatas perfInvDatas;
        try {
            perfInvDatas = PerfInvService.queryInventory(resType.getResType(),
                    null,
                    Lists.newArrayList(queryPropertyNames),
                    null, null);
        } catch (ServiceException e) {
            LOGGER.error("queryInventory ANLY ex. resType={}", resType, e);
            LOGGER.error("", e);
            return Collections.emptyList();
        }

        // Only the values of the id-keyed result map are kept. Unlike query, no res_ins_id is
        // filled in from the key. The new ArrayList belongs to the caller, but its elements are
        // the service's own maps.
        return new ArrayList<>(perfInvDatas.getDatas().values());
    }

    /**
     * 根据过滤方式查询指定类型的资源全部属性，包括属性列表为空时，查询类型下全量资源。
     * @param resType 资源类型
     * @param propertyNames 资源属性
     * @param filterMap 过滤方式(null表示全量)
     */
    public static List<Map<String, Object>> queryByfilter(InvResType resType, Set<String> propertyNames,
                                                          Map<String, Object> filterMap) {
        // Delegates with no ordering properties and no sort order.
        return queryByfilter(resType, propertyNames, filterMap, null, null);
    }
    /**
     * 根据过滤方式查询指定类型的资源全部属性，包括属性列表为空时，查询类型下全量资源。
     * @param resType 资源类型
     * @param propertyNames 资源属性
     * @param filterMap 过滤方式(null表示全量)
     * @param orderByProps order by property id.
     * @param order order to using.
     */
    public static List<Map<String, Object>> queryByfilter(InvResType resType, Set<String> propertyNames,
                                                          Map<String, Object> filterMap,
                                                          List<String> orderByProps, String order) {
        // queryProperties can be null.
        Set<String> queryPropertyNames = addDefaultQueryPropertyNames(propertyNames);

        PerfInvDatas perfInvDatas;
        try {
            // Unlike query, a null or empty filterMap is not rejected here and goes to the service
            // unchanged.
            perfInvDatas = PerfInvService.queryInventory(resType.getResType(),
                    filterMap,
                    Lists.newArrayList(queryPropertyNames),
                    orderByProps, order);
        } catch (ServiceException e) {
            LOGGER.error("queryInventory ANLY ex. resType={}", resType, e);
            LOGGER.error("", e);
            return Collections.emptyList();
        }

        return new ArrayList<>(perfInvDatas.getDatas().values());
    }

    /**
     * 查询满足要求的指定类型的资源全部属性，包括属性列表为空时，查询类型下全量资源。
     * @param resType 资源类型
     * @param propertyNames 资源属性
     * @param filter 过滤方式
     * @return 源列表。列表不为null，异常时为空集合。
     */
    public static Collection<Map<String, Object>> query(InvResType resType, Set<String> propertyNames,
                                                        Map<String, Object> filter) {
        // Delegates with no ordering properties and no sort order.
        return query(resType, propertyNames, filter, null, null);
    }

    /**
     * 查询满足要求的指定类型的资源全部属性，包括属性列表为空时，查询类型下全量资源。
     * @param resType 资源类型
     * @param propertyNames 资源属性
     * @param filter 过滤方式
     * @param orderByProps 排序使用属性
     * @param order 排序方式
     * @return 源列表。列表不为null，异常时为空集合。
     */
    public static Collection<Map<String, Object>> query(InvResType resType, Set<String> propertyNames,
                                                        Map<String, Object> filter,
                                                        List<String> orderByProps, String order) {
        // When AnlyMapUtils reports the filter empty, the method returns an empty list and issues
        // no query, so it never runs without conditions. queryAll and queryByfilter cover the
        // unfiltered case.
        if (AnlyMapUtils.isEmpty(filter)) {
            LOGGER.error("filter is empty. resType={}", resType);
            return Collections.emptyList();
        }

        Set<String> queryPropertyNames = addDefaultQueryPropertyNames(propertyNames);

        PerfInvDatas perfInvDatas;
        try {
            LOGGER.warn("queryInventory start. resType={}, filter={}", resType, filter);
            perfInvDatas = PerfInvService.queryInventory(resType.getResType(), filter,
                    Lists.newArrayList(queryPropertyNames), orderByProps, order);
            LOGGER.info("queryInventory end. perfInvDatas={}", JsonUtil.toJson(perfInvDatas));
        } catch (ServiceException e) {
            LOGGER.error("queryInventory ANLY ex. resType={}, filter={}", resType, filter, e);
            LOGGER.error("", e);
            return Collections.emptyList();
        }

        // Records come back keyed by resource instance id, and addResInsId turns them into a list.
        Map<String, Map<String, Object>> resInsId2Results = perfInvDatas.getDatas();

        // 以资源ID为键表示的结果转换为数据库类型的列表结果，资源ID赋值一份。
        return addResInsId(resInsId2Results);
    }

    // 结果中缺少资源ID时，使用键补充资源ID
    private static ArrayList<Map<String, Object>> addResInsId(Map<String, Map<String, Object>> resInsId2Results) {
        // Each value map is added to the list and then updated in place. The res_ins_id entry
        // therefore lands in the service's own maps, not in copies.
        ArrayList<Map<String, Object>> results = Lists.newArrayListWithExpectedSize(resInsId2Results.size());
        for (Map.Entry<String, Map<String, Object>> resInsId2ResultsEntry : resInsId2Results.entrySet()) {
            Map<String, Object> keyValues = resInsId2ResultsEntry.getValue();
            results.add(keyValues);

            // A res_ins_id already present, of any type, is kept unchanged.
            Object oldResInsId = keyValues.get("res_ins_id");
            if (oldResInsId != null) {
                continue;
            }

            String resInsId = resInsId2ResultsEntry.getKey();
            // Numeric keys become Long: key "12345" gives res_ins_id 12345L, while "ne-7" is
            // stored as the string itself. StringUtils.isNumeric accepts digits only, so "-5" also
            // stays a string. A digit string beyond the Long range makes Long.valueOf throw
            // NumberFormatException.
            if (StringUtils.isNumeric(resInsId)) {
                keyValues.put("res_ins_id", Long.valueOf(resInsId));
                continue;
            }

            keyValues.put("res_ins_id", resInsId);
        }

        return results;
    }

    /**
     * 将指定类型的资源按照关联资源类型的主键列表进行查询并返回查询结果。
     *
     * (1) 本次查询资源为传入的资源类型
     * (2) 关联资源类型集合为关联资源的主键集合
     * @param relationResType 待查询ANLY租资源类型
     * @param relationIdName 关联资源类型与查询资源类型的关联主键名称
     * @param relationIds 关联资源关联主键值集合
     * @return 符合查询要求的ANLY租待查询资源类型
     */
    public static List<Map<String, Object>> queryByRelationIds(InvResType relationResType, String relationIdName,
                                                               Set<Object> relationIds) {
        // Only slotNum is requested beyond the fixed defaults and the relation id property.
        Set<String> queryProperties = new HashSet<>();
        queryProperties.add("slotNum");
        return queryByRelationIds(relationResType, relationIdName, relationIds, queryProperties);
    }

    /**
     * 将指定类型的资源按照关联资源类型的主键列表进行查询并返回查询结果。
     *
     * (1) 本次查询资源为传入的资源类型
     * (2) 关联资源类型集合为关联资源的主键集合
     * @param resType 待查询ANLY租资源类型
     * @param relationIdName 关联资源类型与查询资源类型的关联主键名称
     * @param relationIds 关联资源关联主键值集合
     * @param queryPropertyNames 待查询资源类型属性列表
     * @return 符合查询要求的ANLY租待查询资源类型
     */
    public static List<Map<String, Object>> queryByRelationIds(InvResType resType, String relationIdName,
                                                               Set<Object> relationIds,
                                                               Set<String> queryPropertyNames) {
        // When AnlyCollectionUtils reports the id set empty, the method returns an empty list and
        // issues no query.
        if (AnlyCollectionUtils.isEmpty(relationIds)) {
            LOGGER.error("relationIds is empty. resType={}, relationIdName={}, properties={}",
                    resType, relationIdName, queryPropertyNames);
            return Collections.emptyList();
        }

        // The relation id property is added to the selection, so each returned record carries the
        // value it was matched on.
        Set<String> propertyNames = addDefaultQueryPropertyNames(queryPropertyNames, relationIdName);

        // Ids are stringified with String.valueOf before batching, so a null element becomes the
        // text "null" instead of being dropped.
        List<String> relationIdStrings = relationIds.stream().map(String::valueOf).collect(Collectors.toList());
        ArrayList<Map<String, Object>> results = Lists.newArrayList();
        // Lists.partition yields consecutive views of at most ID_PARTITION_SIZE ids. For example,
        // 120 ids give three queries of 50, 50 and 20.
        List<? extends List<?>> partitionRelationIdLists = Lists.partition(relationIdStrings, ID_PARTITION_SIZE);
        for (List<?> partitionRelationIdList : partitionRelationIdLists) {
            // immutable map not allow null values.
            ImmutableMap<String, Object> queryFilters;
            // IP interface resources get an extra domainType filter set to
            // IpInterfaceConstants.DOMAINS alongside the id batch. Other types are filtered by the
            // id batch alone.
            if (resType.getResType().equals(EnumAnlyResType.IPInterface.getResTypeName())) {
                queryFilters = ImmutableMap.of(relationIdName, partitionRelationIdList,
                        "domainType", IpInterfaceConstants.DOMAINS);
            } else {
                queryFilters = ImmutableMap.of(relationIdName, partitionRelationIdList);
            }

            // Each batch goes through query, so records get res_ins_id filled from their key. A
            // failing batch adds nothing and the loop moves on to the next, so the combined list
            // can be partial without any exception.
            results.addAll(AnlyResQuery.query(resType, propertyNames, queryFilters));
        }

        return results;
    }

    private static Set<String> addDefaultQueryPropertyNames(Set<String> queryPropertyNames, String... relationIdNames) {
        // Builds an ordered, duplicate-free set: res_ins_id, commonuuid and dsrcResID first, then
        // any relation id names, then the caller's properties. A name that repeats a default is
        // stored once. ImmutableSet rejects null elements, so a null relation id name or a null
        // inside queryPropertyNames throws NullPointerException.
        ImmutableSet.Builder<String> builder = ImmutableSet.<String>builder()
                .add("res_ins_id",
                        "commonuuid",
                        "dsrcResID");
        // When no varargs are passed the array is empty, not null. This check only matters if a
        // caller passes null explicitly.
        if (relationIdNames != null) {
            builder.add(relationIdNames);
        }
        if (queryPropertyNames != null) {
            builder.addAll(queryPropertyNames);
        }
        return builder.build();
    }

    /**
     * 使用新的接口查询最近的所有已删除的资源。
     */
    public static List<Map<String, Object>> queryLatestDeletedByRelationIds(InvResType resType,
                                                                            String relationIdName,
                                                                            Set<Object> relationIds,
                                                                            Set<String> queryPropertyNames) {
        // Unlike queryByRelationIds, the ids are not split into batches here; all of them go into
        // the in-condition of a single request.
        if (AnlyCollectionUtils.isEmpty(relationIds)) {
            LOGGER.error("relationIds is empty. resType={}, relationIdName={}", resType, relationIdName);
            return Collections.emptyList();
        }

        InvQueryRequest req = buildInvQueryRequest(resType, relationIdName, relationIds, queryPropertyNames);
        InvQueryData resp;
        try {
            LOGGER.info("query deleted. {}, req={}", DELETED_URL, JsonUtil.toJson(req));
            // The response body is mapped to InvQueryData. A null response, an errorCode other
            // than 0 or an AnlyServiceException each end the call with an empty list.
            resp = RestUtils.post(DELETED_URL, req, InvQueryData.class);
            if (resp == null) {
                LOGGER.error("query deleted end. resp null. resType={}, relationIdName={}, relationIdsSize={}",
                        resType, relationIdName, relationIds.size());
                return Collections.emptyList();
            }

            LOGGER.info("query deleted end. resp={}", JsonUtil.toJson(resp));
            if (resp.getErrorCode() != 0) {
                return Collections.emptyList();
            }
        } catch (AnlyServiceException e) {
            LOGGER.error("query history ANLY ex. resType={}, relationIdName={}, relationIdsSize={}",
                    resType, relationIdName, relationIds.size(), e);
            LOGGER.error("", e);
            return Collections.emptyList();
        }

        // getLatestDatas parses each key of the deleted data as a timestamp and keeps one record
        // per res_ins_id, so only the map values are returned.
        Map<String, Map<String, Object>> results = getLatestDatas(resType, resp.getInvDeletedData());

        return new ArrayList<>(results.values());
    }

    @VisibleForTesting
    static InvQueryRequest buildInvQueryRequest(InvResType resType, String idName, Set<Object> idValues,
                                                Set<String> queryPropertyNames) {
        InvQueryRequest req = new InvQueryRequest();

        // The resource type and property names are turned into the service's ids through
        // AnlyModelMetaInfos before they go into the request.
        String resTypeId = AnlyModelMetaInfos.getResTypeId(resType.getResType());
        req.setResSpecType(resTypeId);

        // lastSynchTime is the current time minus 12 hours, that is 43,200,000 ms before the call.
        long startTime = getCurrentBefore12hoursTime();
        req.setLastSynchTime(startTime);

        // The id property is always selected so returned records can be matched back to the
        // requested ids. queryPropertyNames may be null or empty. Sets here is the Apache Commons
        // Compress helper imported above.
        HashSet<String> totalQueryPropertyNames = Sets.newHashSet(idName);
        if (!AnlyCollectionUtils.isEmpty(queryPropertyNames)) {
            totalQueryPropertyNames.addAll(queryPropertyNames);
        }

        req.setInventoryFields(AnlyModelMetaInfos.getPropertyIds(resType.getResType(), totalQueryPropertyNames));

        // 设置分页大小，此处与查询在线资源保持一致.
        // 此处设置到1000条，使用排序保持稳定.
        req.setPageSize(AnlyResQuery.DEFAULT_PAGE_SIZE);

        // 设置排序方式.
        InvOrder order = new InvOrder();
        order.setInvProperty(AnlyModelMetaInfos.getPropertyId(resType.getResType(),
                "res_ins_id"));
        order.setSortOrder(AnlyResQuery.QUERY_SQL_ORDER);
        req.setOrder(Collections.singletonList(order));

        // Two conditions are built: _status, which requires status equal to 1, and _relation,
        // which requires idName to be in idValues.
        ArrayList<InvCondition> conditions = Lists.newArrayListWithExpectedSize(
                AnlyResQuery.QUERY_DELETE_CONDITION_SIZE);
        conditions.add(buildEqualCondition("_status", resType.getResType(),
                "status", 1));
        conditions.add(buildInCondition("_relation", resType.getResType(), idName, idValues));

        // The criteria string refers to the conditions by their ids, giving "_status and
        // _relation", and the same conditions are attached as propCondList.
        StringJoiner criteriaJoiner = new StringJoiner(" and ");
        for (InvCondition condition : conditions) {
            criteriaJoiner.add(condition.getId());
        }

        InvFilter filter = new InvFilter();
        filter.setCriteria(criteriaJoiner.toString());
        filter.setPropCondList(conditions);
        req.setFilter(filter);

        return req;
    }

    // 获取当前时间的，12小时前的毫秒数.
    private static long getCurrentBefore12hoursTime() {
        // 12 * 3600 * 1000 = 43,200,000 fits in an int, and the subtraction from the long
        // millisecond clock is done in long arithmetic.
        return System.currentTimeMillis() - _12_HOURS;
    }

    private static InvCondition buildInCondition(String id, String resType, String propertyName,
                                                 Set<Object> propertyValues) {
        InvCondition condition = createCondition(id, resType, propertyName);
        condition.setOperator("in");

        // Null ids are dropped before String.valueOf, unlike in queryByRelationIds. A set holding
        // only nulls gives an in-condition with an empty value list.
        List<String> tmpValues = propertyValues.stream().filter(Objects::nonNull).map(String::valueOf)
                .collect(Collectors.toList());
        condition.setValues(tmpValues);

        return condition;
    }

    private static InvCondition buildEqualCondition(String id, String resType, String propertyName,
                                                    Object propertyValue) {
        InvCondition condition = createCondition(id, resType, propertyName);
        condition.setOperator("=");

        // The single value is stringified, so the int 1 becomes "1".
        condition.setValues(Collections.singletonList(String.valueOf(propertyValue)));

        return condition;
    }

    private static InvCondition createCondition(String id, String resType, String propertyName) {
        InvCondition condition = new InvCondition();
        condition.setId(id);

        // Both the resource type id and the property id are looked up through AnlyModelMetaInfos.
        // The condition id set above is the name the criteria string uses.
        condition.setResSpecID(AnlyModelMetaInfos.getResTypeId(resType));

        condition.setInvProperty(AnlyModelMetaInfos.getPropertyId(resType, propertyName));

        return condition;
    }

    @VisibleForTesting
    static Map<String, Map<String, Object>> getLatestDatas(
            InvResType resType,
            Map<String, Map<String, List<String>>> invDatas) {
        // When AnlyMapUtils reports the input empty, the method returns an immutable empty map.
        if (AnlyMapUtils.isEmpty(invDatas)) {
            return Collections.emptyMap();
        }

        Map<String, Long> resInsId2Timestamps = Maps.newHashMapWithExpectedSize(invDatas.size());
        Map<String, Map<String, Object>> results = Maps.newHashMapWithExpectedSize(invDatas.size());
        for (Map.Entry<String, Map<String, List<String>>> invDeletedDataEntry : invDatas.entrySet()) {
            // Each outer key is parsed as a Long timestamp, and a non-numeric key throws
            // NumberFormatException.
            Long dataTimestamp = Long.valueOf(invDeletedDataEntry.getKey());

            Map<String, Object> keyValues = AnlyModelMetaInfos.covertIdStringListValues(resType.getResType(),
                    invDeletedDataEntry.getValue());

            // Versions are grouped by res_ins_id read as a string. For example, entries at 1000
            // and 2000 for the same id keep the 2000 one whatever the iteration order. On equal
            // timestamps the first entry seen is kept, because the check uses >=.
            String resInsId = AnlyMapUtils.getStr(keyValues, "res_ins_id");
            Long oldTimestamp = resInsId2Timestamps.get(resInsId);
            if (oldTimestamp != null && oldTimestamp >= dataTimestamp) {
                continue;
            }

            resInsId2Timestamps.put(resInsId, dataTimestamp);
            results.put(resInsId, keyValues);
        }

        return results;
    }

    public static Map<String, Map<String, Object>> queryInventory(String resType, String property,
                                                                   List values, List<String> srcColumns) {
        // ImmutableMap.of throws NullPointerException for a null property or a null values list.
        // No default properties are added, so only srcColumns are requested.
        Map<String, Object> filter = ImmutableMap.of(property, values);
        Map<String, Map<String, Object>> neDatas = null;
        try {
            // On ServiceException the result stays null, not empty, so callers must check for
            // null.
            neDatas = PerfInvService.queryInventory(resType, filter, srcColumns, null, null).getDatas();
        } catch (ServiceException e) {
            LOGGER.warn("query inventory failed!", e);
        }

        return neDatas;
    }

    public static Map<String, Map<String, Object>> queryInventory(InvResType resType,
                                                                   List<String> srcColumns,
                                                                   Map<String, Object> filterMap,
                                                                   List<String> orderByProps) {
        Map<String, Map<String, Object>> queryResult = null;
        try {
            // Always sorts ascending on orderByProps, and filterMap goes to the service unchanged.
            // A ServiceException leaves the result null.
            queryResult = PerfInvService.queryInventory(resType.getResType(),
                    filterMap, srcColumns, orderByProps, AnlyResQuery.QUERY_SQL_ORDER).getDatas();
        } catch (ServiceException e) {
            LOGGER.warn("query inventory of {} failed!", resType.getResType(), e);
        }

        return queryResult;
    }

    /**
     * 查询资源关联关系。
     */
    public static List<Map<String, Object>> queryRelations(EnumResType resType,
            List<? extends V2Expression> expressions) {
        try {
            // Selects RELATION_ALL_PROPERTIES under the given expressions, and queryLink receives
            // v2Query as the function that performs each HTTP request. getRelData supplies the
            // returned list.
            PerfInvQueryService queryService = builderV2QueryService(resType, expressions, RELATION_ALL_PROPERTIES);
            return queryService.queryLink(AnlyResQuery::v2Query).getRelData();
        } catch (ServiceException e) {
            LOGGER.error("query v2 Anly Inventory ex.", e);
            return Collections.emptyList();
        }
    }

    @VisibleForTesting
    static PerfInvQueryService builderV2QueryService(EnumResType resType,
            List<? extends V2Expression> expressions, Set<String> queryPropertyNames) throws ServiceException {
        // Each expression gets a fresh id from a generator local to this call (100_filter,
        // 101_filter, …), and the where string joins those ids with the AND operator text
        // surrounded by spaces. An empty expression list gives an empty where string and no
        // filters.
        StringJoiner whereNameJoiner = new StringJoiner(" " + EnumExpressionOperator.AND.getOperStr() + " ");
        List<PerfInvFilterBody> whereFilters = new ArrayList<>();
        ExpressionIdGenerator idGen = new ExpressionIdGenerator();
        for (V2Expression expression : expressions) {
            String expressionId = idGen.next();
            whereNameJoiner.add(expressionId);
            // toV2Expression receives the same id that appears in the where string, which ties
            // each filter body to its name there.
            whereFilters.add(expression.toV2Expression(expressionId));
        }

        return new PerfInvQueryService()
                .from(resType.getResType().getResType())
                .select(toV2Select(queryPropertyNames))
                .where(whereNameJoiner.toString(), whereFilters)
                .take(AnlyResQuery.RELATION_PAGE_SIZE);
    }

    /**
     * Joins the names with commas and no spaces in the set's iteration order: {a, b} gives "a,b",
     * and an empty set gives an empty string.
     */
    private static String toV2Select(Set<String> propertyNames) {
        StringJoiner joiner = new StringJoiner(",");
        for (String propertyName : propertyNames) {
            joiner.add(propertyName);
        }

        return joiner.toString();
    }

    /**
     * Posts the request body to the URL the query builder supplied and parses the returned JSON
     * text into a PerfInvQueryResponse. An AnlyServiceException yields a new empty response object
     * instead of propagating.
     */
    private static PerfInvQueryResponse v2Query(PerfInvQueryReqBody req) {
        try {
            LOGGER.warn("query v2 Anly Inventory start. url={}, req={}", req.getUrl(), JsonUtil.toJson(req.getRequest()));
            // The body is read as a raw String so it can be logged before it is parsed.
            String responseString = RestUtils.post(req.getUrl(), req.getRequest(), String.class);
            LOGGER.warn("query v2 Anly Inventory end. rsp={}", responseString);
            return JsonUtil.fromJson(responseString, PerfInvQueryResponse.class);
        } catch (AnlyServiceException e) {
            LOGGER.error("query v2 Anly inventory ex. ", e);
            return new PerfInvQueryResponse();
        }
    }
}
