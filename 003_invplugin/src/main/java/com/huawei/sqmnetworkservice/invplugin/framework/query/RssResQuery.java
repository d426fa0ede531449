/*
 * Fetches inventory resources, relation paths and grouped counts from the RSS inventory service by
 * sets of ids. Large id sets are split into batches, and the per-batch results are merged into one
 * list. Resource queries go through RSSInvQueryProxy or RSSInvQueryUtil, relation paths through
 * Gremlin requests built by RssResQueryUtil, and grouped counts through a paged REST post that
 * follows the returned queryId until none comes back. Some methods first map the given ids with
 * FdnUtil.getNoEmNativeId2EmNativeIds, query by the map's keys, and then write the map's values
 * back into the matching id fields of the results. Every method is static, and the only shared
 * state is constants plus one shared empty group-statistics response.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.model.AttributeExpress;
import com.huawei.nce.anly.inv.cbb.model.Condition;
import com.huawei.nce.anly.inv.cbb.model.GremlinRequest;
import com.huawei.nce.anly.inv.cbb.model.RSSInvRequest;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryProxy;
import com.huawei.nce.anly.inv.cbb.rssinv.RSSInvQueryUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.EnumConditionOperator;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsCondition;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsReq;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsResp;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.SingleGroupStatisticsResult;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.ipran.IpNeChgHandler;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.Assert;
import com.huawei.sqmnetworkservice.invplugin.util.RestUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RssResQuery {

    /**
     * rss查询单次最大数量
     */
    static final int RSS_INV_QUERY_DEFAULT_LIMIT = 2000;
    /**
     * rss查询资源的每批数量
     */
    static final int RSS_INV_QUERY_DEFAULT_LIMIT_1000 = 1000;

    /**
     * 按id分批查询的每批数量
     */
    static final int ID_PARTITION_SIZE = 15;
    /**
     * gremlin每批数量
     */
    static final int GREMLIN_PARTITION_SIZE = 3000;

    private static final Logger LOGGER = OssLogFactory.getLogger(IpNeChgHandler.class);

    /**
     * A single shared response with an empty group list, returned by groupCountByNativeIds both
     * when no ids are given and when a REST call fails; because every such caller gets the same
     * instance, a change made to it by one caller would be seen by the others.
     */
    private static final GroupStatisticsResp EMPTY_GROUP_STATISTICS_RESP;

    /**
     * Initial capacity for the small maps built here, which hold at most two entries.
     */
    private static final int MAP_INIT_SIZE = 4;

    static {
        // Built once at class load; the group list is set to an empty list rather than left unset,
        // so callers can iterate the groups of the empty response directly.
        EMPTY_GROUP_STATISTICS_RESP = new GroupStatisticsResp();
        EMPTY_GROUP_STATISTICS_RESP.setGroupResults(Collections.emptyList());
    }

    /**
     * Not instantiable; everything is reached through the static methods.
     */
    private RssResQuery() {

    }

    /**
     * 查询rss资源
     *
     * @param relationResType       关联资源类型
     * @param relationIdNames       关联id属性
     * @param relationIds           关联id值
     * @param queryPropertyNames    待查询资源属性
     * @return 查询到的资源
     */
    public static List<Map<String, Object>> queryByRelationIds(InvResType relationResType, Set<String> relationIdNames,
            Set<Object> relationIds, Set<String> queryPropertyNames) {
        // Empty ids end the call before any mapping or request, and the immutable empty list is
        // returned.
        if (AnlyCollectionUtils.isEmpty(relationIds)) {
            return Collections.emptyList();
        }
        /*
         * 非混合云场景
         * 原始nativeIds-》 去除fdn后的映射关系
         */
        Map<String, String> noEmNativeId2EmNativeIds = FdnUtil.getNoEmNativeId2EmNativeIds(relationIds);
        ArrayList<Map<String, Object>> results = Lists.newArrayList();

        // Requests are built from the mapped keys, not the raw ids. buildRssInvReq puts up to 1000
        // keys in each request and caps each at 2000 rows, so 2500 keys give three requests
        // holding 1000, 1000 and 500 keys.
        List<RSSInvRequest> reqs = buildRssInvReq(relationIdNames, noEmNativeId2EmNativeIds.keySet(),
                queryPropertyNames);
        // Only the first request and its response are logged, so the log size does not grow with
        // the number of batches.
        boolean isFirst = true;
        for (RSSInvRequest req : reqs) {
            if (isFirst) {
                LOGGER.info("getResourceFromRSS start. req={}", JsonUtil.toJson(req));
            }
            List<Map<String, Object>> tmpResults = RSSInvQueryProxy
                    .getResourceFromRSSByPost(relationResType.getResType(), req);
            if (isFirst) {
                LOGGER.info("getResourceFromRSS end. resp={}", JsonUtil.toJson(tmpResults));
            }
            isFirst = false;
            /*
             * 非混合云场景，nativeId重新补充fdn
             */
            RssResQueryUtil.addEm(tmpResults, relationIdNames, noEmNativeId2EmNativeIds);
            AnlyCollectionUtils.addAll(results, tmpResults);
        }
        return results;
    }

    /**
     * 查询rss资源
     *
     * @param relationResType          关联资源类型
     * @param relationIdName           关联id属性
     * @param relationIds              关联id值
     * @param queryPropertyNames       待查询资源属性
     * @param nativeIdPropertyName2Types id属性映射
     * @return 查询到的资源
     */
    public static List<Map<String, Object>> queryByRelationIds(InvResType relationResType, String relationIdName,
            Set<Object> relationIds, Set<String> queryPropertyNames, Map<String, String> nativeIdPropertyName2Types) {
        if (AnlyCollectionUtils.isEmpty(relationIds)) {
            return Collections.emptyList();
        }
        ArrayList<Map<String, Object>> results = Lists.newArrayList();

        // Ids are sent in batches of 15, one query per batch; for example, 40 ids give batches of
        // 15, 15 and 10 and three calls. This overload applies no id mapping to the request or the
        // results.
        List<? extends List<?>> partitionRelationIdLists = Lists.partition(Lists.newArrayList(relationIds),
                ID_PARTITION_SIZE);


        // resId, nativeId and relationIdName are always requested in addition to
        // queryPropertyNames, with duplicates merged.
        List<String> propertyNames = RssResQueryUtil.addDefaultQueryPropertyNames(queryPropertyNames, relationIdName);
        // nativeId is typed as FDN unless the caller's map gives it another type; a null map
        // leaves only that default entry.
        Map<String, String> totalNativeIdPropertyName2Types = RssResQueryUtil
                .addDefaultNativeIdProperties(nativeIdPropertyName2Types);

        boolean isFirst = true;
        for (List<?> partitionRelationIdList : partitionRelationIdLists) {
            // A fresh filter per batch, holding relationIdName mapped to that batch's id list.
            HashMap<String, Object> queryFilters = Maps.newHashMap();
            queryFilters.put(relationIdName, partitionRelationIdList);
            // Logged at warn level, and only for the first batch, with the full filter of that
            // batch.
            if (isFirst) {
                LOGGER.warn("getResourceFromRSS start. resType={}, nativeIdPropertyName2Types={}, propertyNames={}",
                        relationResType.getResType(), totalNativeIdPropertyName2Types, propertyNames);
                LOGGER.warn("getResourceFromRSS start. queryFiltersSize={}, queryFilters={}", queryFilters.size(),
                        JsonUtil.toJson(queryFilters));
            }
            List<Map<String, Object>> tmpResults = RSSInvQueryUtil
                    .getResourceFromRSS(relationResType.getResType(), propertyNames, queryFilters,
                            totalNativeIdPropertyName2Types);
            if (isFirst) {
                LOGGER.warn("getResourceFromRSS end. result={}", JsonUtil.toJson(tmpResults));
            }
            isFirst = false;
            AnlyCollectionUtils.addAll(results, tmpResults);
        }


        return results;
    }

    /**
     * 通过RSS post来录取mo的资源
     *
     * @param relationResType    关联的资源类型
     * @param relationIdName     关联的资源名称
     * @param relationIds        关联ids
     * @param queryPropertyNames 查询的属性
     * @return 查询到的资源
     */
    public static List<Map<String, Object>> queryByRelationIdsByPost(InvResType relationResType, String relationIdName,
            Set<Object> relationIds, Set<String> queryPropertyNames) {
        if (AnlyCollectionUtils.isEmpty(relationIds)) {
            return Collections.emptyList();
        }
        // The map's keys are what gets queried, and its values replace those keys in the result
        // rows after the call.
        Map<String, String> noEmNativeId2EmNativeIds = FdnUtil.getNoEmNativeId2EmNativeIds(relationIds);
        ArrayList<Map<String, Object>> results = Lists.newArrayList();
        List<String> propertyNames = RssResQueryUtil.addDefaultQueryPropertyNames(queryPropertyNames, relationIdName);
        // All mapped keys go into one filter and a single post, with no batching. ImmutableMap.of
        // rejects a null relationIdName with a NullPointerException.
        ImmutableMap<String, Object> queryFilters = ImmutableMap
                .of(relationIdName, noEmNativeId2EmNativeIds.keySet());
        // An empty id-property map is passed, so this overload sends none of the id types that the
        // other overloads add, such as nativeId as FDN.
        Map<String, String> fdnmap = new HashMap<>(MAP_INIT_SIZE);
        LOGGER.warn("getResourceFromRSS start. resType={}, queryFiltersSize={}", relationResType.getResType(),
                queryFilters.size());
        List<Map<String, Object>> tmpResults = RSSInvQueryUtil
                .getResourceFromRSSByPost(relationResType.getResType(), propertyNames, queryFilters, fdnmap);
        // A null result is treated as no rows, leaving the returned list empty.
        if (tmpResults != null) {
            RssResQueryUtil.addEm(tmpResults, relationIdName, noEmNativeId2EmNativeIds);
            results.addAll(tmpResults);
            LOGGER.warn("getResourceFromRSS end. resultSize={}", tmpResults.size());
        }
        return results;
    }

    /**
     * 通过RSS post来录取mo的资源
     *
     * @param relationResType          关联的资源类型
     * @param relationIdName           关联的资源名称
     * @param relationIds              关联ids
     * @param queryPropertyNames       查询的属性
     * @param nativeIdPropertyName2Types 类型映射表
     * @return 查询到的资源
     */
    public static List<Map<String, Object>> queryByRelationIdsByPost(InvResType relationResType, String relationIdName,
                                                                     Set<Object> relationIds, Set<String> queryPropertyNames,
                                                                     Map<String, String> nativeIdPropertyName2Types) {
        if (AnlyCollectionUtils.isEmpty(relationIds)) {
            return Collections.emptyList();
        }
        List<String> propertyNames = RssResQueryUtil.addDefaultQueryPropertyNames(queryPropertyNames, relationIdName);
        Map<String, String> totalNativeIdPropertyName2Types = RssResQueryUtil
                .addDefaultNativeIdProperties(nativeIdPropertyName2Types);
        // Copied to a list because Lists.partition needs a List, not a Set.
        List<Object> ltpNativeIds = new ArrayList<>(relationIds);
        // Batches of 1000 ids, each sent as one post through getResultByPage; for example, 2500
        // ids give posts of 1000, 1000 and 500. Rows are appended in batch order, and no id
        // mapping is applied.
        List<List<Object>> partition = Lists.partition(ltpNativeIds, RSS_INV_QUERY_DEFAULT_LIMIT_1000);
        // Sized to the id count only as an expected capacity; a batch can return any number of
        // rows.
        List<Map<String, Object>> tmpResults = Lists.newArrayListWithExpectedSize(ltpNativeIds.size());

        partition.forEach(part -> {
            List<Map<String, Object>> partResults = getResultByPage(relationResType, relationIdName, part, propertyNames, totalNativeIdPropertyName2Types);
            // A batch that returns null adds nothing instead of failing the whole query.
            if (partResults != null) {
                tmpResults.addAll(partResults);
            }
        });
        return tmpResults;
    }

    private static List<Map<String, Object>> getResultByPage(InvResType relationResType, String relationIdName, List<Object> relationIds, List<String> propertyNames, Map<String, String> totalNativeIdPropertyName2Types) {
        HashMap<String, Object> queryFilters = Maps.newHashMap();
        // The single filter entry maps relationIdName to this page's ids.
        queryFilters.put(relationIdName, relationIds);
        LOGGER.warn("getResourceFromRSS start.resType={}, nativeIdPropertyName2Types={}, propertyNames={}",
                relationResType.getResType(), totalNativeIdPropertyName2Types, propertyNames);
        List<Map<String, Object>> tmpResults = RSSInvQueryUtil
                .getResourceFromRSSByPost(relationResType.getResType(), propertyNames, queryFilters, totalNativeIdPropertyName2Types);
        // Logs the word empty in place of a size when the result is null or empty. The raw result,
        // possibly null, is returned, and the caller skips null.
        LOGGER.warn("getResourceFromRSS end. resultSize={}", AnlyCollectionUtils.isEmpty(tmpResults) ? "empty" : tmpResults.size());
        return tmpResults;
    }


    /**
     * 通过gremlin来录取mo的关系
     *
     * @param srcResIds    源资源id
     * @param srcType      源资源类型
     * @param dtsType      目标资源类型
     * @param relationName 关系名称
     * @return 查询到的关系路径
     */
    public static List<Map<String, Object>> queryFromGremlinBySrcId(Set<Object> srcResIds, String srcType, String dtsType, String relationName) {
        // An empty srcResIds gives no batches, so no request is sent and an empty list is
        // returned.
        List<Object> resIdList = Lists.newArrayList(srcResIds);
        // Batches of 3000 ids, one Gremlin post each; for example, 7000 ids give requests for
        // 3000, 3000 and 1000.
        List<List<Object>> srcResIdsPartition = Lists.partition(resIdList, GREMLIN_PARTITION_SIZE);
        List<Map<String, Object>> gremlinData = Lists.newArrayList();
        srcResIdsPartition.forEach(list -> {
            // The query starts at the given vertices labelled srcType, follows outgoing edges
            // whose relationName matches, and returns each path to the target vertex. The ids
            // travel as the bound parameter ids.
            GremlinRequest gremlinRequest = RssResQueryUtil.toGremlinReq(list, relationName, srcType);
            // A new map per batch tells the service both endpoint resource types of the relation.
            Map<String, String> relResMap = new HashMap<>(MAP_INIT_SIZE);
            relResMap.put("srcResType", srcType);
            relResMap.put("dstResType", dtsType);
            List<Map<String, Object>> resourceByGremlin = RSSInvQueryUtil.getResourceByPostGremlin(relResMap, gremlinRequest, new HashMap<>(0));
            gremlinData.addAll(resourceByGremlin);
        });

        // Logged once after all batches, with every id and every result row, so this entry grows
        // with the input.
        LOGGER.info("[gremlinRequest srcResIds]{},[result]:{}", JsonUtil.toJson(srcResIds), JsonUtil.toJson(gremlinData));

        return gremlinData;
    }

    /**
     * 通过gremlin来录取mo的关系,从目标角度查询
     *
     * @param srcResIds    资源id
     * @param srcType      资源类型
     * @param dtsType      关联资源类型
     * @param relationName 关系名称
     * @return 查询到的关系路径
     */
    public static List<Map<String, Object>> queryFromGremlinByEndId(Set<Object> srcResIds, String srcType, String dtsType, String relationName) {
        List<Object> resIdList = Lists.newArrayList(srcResIds);
        List<List<Object>> srcResIdsPartition = Lists.partition(resIdList, GREMLIN_PARTITION_SIZE);
        List<Map<String, Object>> gremlinData = Lists.newArrayList();
        srcResIdsPartition.forEach(list -> {
            // Same batching as queryFromGremlinBySrcId, but the query follows incoming edges with
            // the given relationName back to their source vertices, so srcResIds are treated as
            // edge end points.
            GremlinRequest gremlinRequest = RssResQueryUtil.toGremlinReqEnd(list, relationName, srcType);
            Map<String, String> relResMap = new HashMap<>(MAP_INIT_SIZE);
            relResMap.put("srcResType", srcType);
            relResMap.put("dstResType", dtsType);
            List<Map<String, Object>> resourceByGremlin = RSSInvQueryUtil.getResourceByPostGremlin(relResMap, gremlinRequest, new HashMap<>(0));
            gremlinData.addAll(resourceByGremlin);
        });

        // Logged at warn level, with every id and every result row, once after all batches.
        LOGGER.warn("[gremlinRequest srcResIds]{},[result]:{}", JsonUtil.toJson(srcResIds), JsonUtil.toJson(gremlinData));

        return gremlinData;
    }

    /**
     * 根据一组id构建rss查询请求,每批最多{@value RssResQueryUtil#RSS_INV_QUERY_DEFAULT_LIMIT}个id
     *
     * @param relationIdNames   要查询的id名字
     * @param relationIds       id列表
     * @param queryPropertyNames 要返回的资源属性
     * @return 查询请求列表
     */
    @VisibleForTesting
    static List<RSSInvRequest> buildRssInvReq(Set<String> relationIdNames, Set<?> relationIds,
            Set<String> queryPropertyNames) {
        // One condition per chunk of up to 1000 ids, each holding an IN expression per id name;
        // one request is built for each condition.
        List<Condition> conditions = RssResQueryUtil.buildOrCondition(relationIdNames, relationIds);

        ArrayList<RSSInvRequest> results = Lists.newArrayListWithExpectedSize(conditions.size());
        for (Condition condition : conditions) {
            List<Map<String, Object>> orders = RssResQueryUtil.buildOrders();
            // Every request carries the same property list: resId, nativeId, every id name and
            // queryPropertyNames.
            List<String> propertyNames = RssResQueryUtil.addDefaultQueryPropertyNames(queryPropertyNames,
                    relationIdNames);
            // The first constructor argument is null; the filter is supplied separately through
            // setCondition below.
            RSSInvRequest req = new RSSInvRequest(null, propertyNames, orders);
            // Each request may return up to 2000 rows, while its condition lists at most 1000 ids.
            req.setLimit(RSS_INV_QUERY_DEFAULT_LIMIT);
            req.setCondition(condition);
            results.add(req);
        }
        return results;
    }

    /**
     * 根据资源nativeId，统计分组统计结果，结果中key为所有id属性名及groupPropertyNames的属性值，value为该group的数量
     *
     * @param resType 要查询的资源类型
     * @param idName 要查询的id名字，即所有id均需在该数据中
     * @param ids id列表
     * @param groupPropertyNames 要分组的属性名字
     * @return 返回查询的结果
     */
    public static GroupStatisticsResp groupCountByNativeIds(InvResType resType, String idName, Set<Object> ids,
            List<String> groupPropertyNames) {
        // The arguments are checked before the ids: a null resType, empty idName or empty
        // groupPropertyNames is rejected by Assert even when ids is empty.
        Assert.notNull(resType, "resType should not null. {}", resType);
        Assert.notEmpty(idName, "idName should not empty. {}", idName);
        Assert.notEmpty(groupPropertyNames, "groupPropertyNames should not empty. {}", groupPropertyNames);
        // No ids give the shared empty response, not a new one.
        if (AnlyCollectionUtils.isEmpty(ids)) {
            return EMPTY_GROUP_STATISTICS_RESP;
        }

        Map<String, String> noEmNativeId2NativeIds = FdnUtil.getNoEmNativeId2EmNativeIds(ids);
        GroupStatisticsResp result = new GroupStatisticsResp();
        // The path is built from the resource type, so each type posts to its own group-statistics
        // endpoint.
        String uri = "/rest/resource/v3/instances/objects/" + resType.getResType() + "/action/group-statistics";
        GroupStatisticsReq req = null;
        GroupStatisticsResp resp = null;
        String queryId = null;
        try {
            // Paging loop: the first request has no queryId; each response's queryId is sent with
            // the next request, and the loop stops once a response's queryId is null or empty.
            // Every page resends the same id filter and grouping.
            do {
                req = createGroupStatisticsReq(queryId, idName, noEmNativeId2NativeIds.keySet(), groupPropertyNames);
                LOGGER.info("groupCountByNativeIds start. {}, req={}", uri, req);
                resp = RestUtils.post(uri, req, GroupStatisticsResp.class);
                LOGGER.info("groupCountByNativeIds end. {}, resp={}", uri, resp);
                // The queryId is read before this page is merged, so the loop condition reflects
                // the page just received.
                queryId = resp.getQueryId();

                // The group property maps are rewritten in place, replacing mapped keys under
                // idName with the map's values, and this page's groups are then appended to the
                // result.
                List<SingleGroupStatisticsResult> groupResults = RssResQueryUtil.addEm(resp, idName,
                        noEmNativeId2NativeIds);
                result.addGroupResults(groupResults);
            } while (!AnlyStringUtils.isEmpty(queryId));
        } catch (AnlyServiceException e) {
            LOGGER.error("groupCountByNativeIds ex. uri={}, req={}, resp={}", uri, req, resp, e);
            LOGGER.error("", e);
            return EMPTY_GROUP_STATISTICS_RESP;
        }
        return result;
    }

    /**
     * createGroupStatisticsReq
     *
     * @param queryId queryId
     * @param idName idName
     * @param ids ids
     * @param groupPropertyNames groupPropertyNames
     * @return GroupStatisticsReq
     */
    @VisibleForTesting
    static GroupStatisticsReq createGroupStatisticsReq(String queryId, String idName, Set<?> ids,
            List<String> groupPropertyNames) {
        AttributeExpress attributeExpress = new AttributeExpress();
        attributeExpress.setName(idName);
        attributeExpress.setOperator(EnumConditionOperator.IN.getOperator());
        attributeExpress.setValue(ids);

        // Each page asks for up to 5000 groups of rows whose idName is in ids, grouped by
        // groupPropertyNames.
        GroupStatisticsReq.GroupStatisticsReqBuilder reqBuilder = GroupStatisticsReq.builder()
                .groupProperties(groupPropertyNames)
                .rowFilter(new GroupStatisticsCondition(Collections.singletonList(attributeExpress)))
                .limit(5000);
        // The queryId is set only when one is given, so the first page's request carries none and
        // later pages carry the id from the previous response.
        if (queryId != null) {
            reqBuilder.queryId(queryId);
        }
        return reqBuilder.build();
    }
}
