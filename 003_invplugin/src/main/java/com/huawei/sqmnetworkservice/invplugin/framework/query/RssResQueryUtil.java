/*
 * Builds the request parts that RssResQuery sends and rewrites id fields in what comes back. It
 * makes IN filters over id attributes, split into conditions of up to 1000 ids, and a fixed sort
 * order. It also builds Gremlin traversal requests for either edge direction, along with property
 * lists and id-type maps padded with default entries. The addEm overloads step down from a list of
 * rows or a group-statistics response to single row maps, and replace the value of one named id
 * field with its entry in a given map. All members are static, and the only state is constants.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.model.AttributeExpress;
import com.huawei.nce.anly.inv.cbb.model.AttributeLogicalExpress;
import com.huawei.nce.anly.inv.cbb.model.Condition;
import com.huawei.nce.anly.inv.cbb.model.GremlinRequest;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.EnumConditionOperator;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsResp;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.SingleGroupStatisticsResult;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.helpers.MessageFormatter;

public final class RssResQueryUtil {

    /**
     * rss查询单次最大数量
     */
    static final int RSS_INV_QUERY_DEFAULT_LIMIT = 1000;

    /**
     * Gremlin template whose two placeholders MessageFormatter fills with the vertex label and
     * relationName; the ids stay a bound parameter. Starting at the given vertices, it follows
     * outgoing edges with that relationName to their targets and returns each traversed path.
     */
    private static final String OUT_REL_FORMAT = "g.V(ids).hasLabel('{}').outE().has('relationName', '{}').inV().path()";

    /**
     * The reverse of OUT_REL_FORMAT: from the given vertices it follows incoming edges with the
     * relationName back to their source vertices and returns each path.
     */
    private static final String FROM_END = "g.V(ids).hasLabel('{}').inE().has('relationName', '{}').outV().path()";

    /**
     * Default id typing: nativeId is declared an FDN value. Caller entries are added on top and
     * can replace it.
     */
    private static final Map<String, String> DEFAULT_NATIVEID_PROPERTY_NAMES = ImmutableMap.<String, String>builder()
            .put("nativeId", ResDataType.FDN.name()).build();

    /**
     * Always requested, whatever properties the caller lists.
     */
    private static final Set<String> DEFAULT_QUERY_PROPERTY_NAMES = ImmutableSet.of("resId", "nativeId");
    private static final int MAP_INIT_SIZE = 4;

    private RssResQueryUtil() {

    }

    /**
     * 对rss查询结果的多个非混合云属性添加混合云属性
     *
     * @param resultKeyValueMaps        resultKeyValueMap
     * @param idNames                   非混合云属性名字
     * @param noEmNativeId2EmNativeIds  非混合云属性值映射
     */
    public static void addEm(List<Map<String, Object>> resultKeyValueMaps, Set<String> idNames,
            Map<String, String> noEmNativeId2EmNativeIds) {
        // With no rows there is nothing to rewrite. Each id name is then applied on its own, so
        // one row can have several fields rewritten from the same map.
        if (AnlyCollectionUtils.isEmpty(resultKeyValueMaps)) {
            return;
        }
        for (String idName : idNames) {
            addEm(resultKeyValueMaps, idName, noEmNativeId2EmNativeIds);
        }
    }

    /**
     * 对rss查询结果添加混合云属性
     *
     * @param resultKeyValueMaps        resultKeyValueMaps
     * @param idName                    非混合云属性名字
     * @param noEmNativeId2NativeIds    非混合云属性映射
     */
    public static void addEm(List<Map<String, Object>> resultKeyValueMaps, String idName,
            Map<String, String> noEmNativeId2NativeIds) {
        // Every row is changed in place; nothing is copied or returned.
        for (Map<String, Object> resultKeyValueMap : resultKeyValueMaps) {
            addEm(resultKeyValueMap, idName, noEmNativeId2NativeIds);
        }
    }


    /**
     * 对rss分组查询结果添加混合云属性
     *
     * @param resp                      resp
     * @param idName                    非混合云属性名字
     * @param noEmNativeId2NativeIds    非混合云属性映射
     * @return SingleGroupStatisticsResult
     */
    public static List<SingleGroupStatisticsResult> addEm(GroupStatisticsResp resp, String idName,
            Map<String, String> noEmNativeId2NativeIds) {
        // Each group's property map is rewritten in place, and the same group list from resp is
        // returned, not a copy.
        for (SingleGroupStatisticsResult groupResult : resp.getGroupResults()) {
            addEm(groupResult.getProperties(), idName, noEmNativeId2NativeIds);
        }
        return resp.getGroupResults();
    }

    /**
     * addEm
     *
     * @param resultKeyValueMap         resultKeyValueMap
     * @param nativeIdName              nativeIdName
     * @param noEmNativeId2NativeIds    noEmNativeId2NativeIds
     */
    private static void addEm(Map<String, Object> resultKeyValueMap, String nativeIdName,
            Map<String, String> noEmNativeId2NativeIds) {
        for (Map.Entry<String, Object> resultKeyValueEntry : resultKeyValueMap.entrySet()) {
            String name = resultKeyValueEntry.getKey();
            // Every entry is visited, but only the one whose key equals nativeIdName can change.
            if (!Objects.equals(name, nativeIdName)) {
                continue;
            }
            // Values are looked up as strings, so a numeric 12 looks up "12", and a null value
            // looks up null. Example: with the map {"x" -> "y"}, a field holding "x" becomes "y",
            // and one holding "z" is left as it is.
            String nativeIdValue = Objects.toString(resultKeyValueEntry.getValue(), null);
            String emNativeId = noEmNativeId2NativeIds.get(nativeIdValue);
            if (emNativeId == null) {
                continue;
            }
            resultKeyValueEntry.setValue(emNativeId);
        }
    }

    /**
     * buildInExpression
     *
     * @param name      name
     * @param values    values
     * @return AttributeExpress
     */
    public static AttributeExpress buildInExpression(String name, Collection<?> values) {
        // An IN expression over the given values, which are passed to the expression as given.
        AttributeExpress simpleExpress = new AttributeExpress();
        simpleExpress.setName(name);
        simpleExpress.setOperator(EnumConditionOperator.IN.getOperator());
        simpleExpress.setValue(values);
        return simpleExpress;
    }

    /**
     * addDefaultNativeIdProperties
     *
     * @param nativeIdPropertyName2Types    nativeIdPropertyName2Types
     * @return Map
     */
    public static Map<String, String> addDefaultNativeIdProperties(Map<String, String> nativeIdPropertyName2Types) {
        // Starts from a new mutable copy of the defaults, separate from the constant. Caller
        // entries win on equal keys, and a null map yields only the default.
        HashMap<String, String> results = Maps.newHashMap(DEFAULT_NATIVEID_PROPERTY_NAMES);
        if (nativeIdPropertyName2Types != null) {
            results.putAll(nativeIdPropertyName2Types);
        }
        return results;
    }

    /**
     * addDefaultQueryPropertyNames
     *
     * @param queryPropertyNames        queryPropertyNames
     * @param relationPropertyNames     relationPropertyNames
     * @return List
     */
    public static List<String> addDefaultQueryPropertyNames(Set<String> queryPropertyNames,
            String... relationPropertyNames) {
        // A set merges duplicates: queryPropertyNames {"name","resId"} with the relation name
        // "ltpId" gives four names, resId, nativeId, ltpId and name, returned in HashSet order
        // rather than insertion order.
        Set<String> propertyNames = Sets.newHashSet(DEFAULT_QUERY_PROPERTY_NAMES);
        AnlyCollectionUtils.addAll(propertyNames, relationPropertyNames);
        AnlyCollectionUtils.addAll(propertyNames, queryPropertyNames);
        return Lists.newArrayList(propertyNames);
    }

    /**
     * addDefaultQueryPropertyNames
     *
     * @param queryPropertyNames        queryPropertyNames
     * @param relationPropertyNames     relationPropertyNames
     * @return List
     */
    public static List<String> addDefaultQueryPropertyNames(Set<String> queryPropertyNames,
            Collection<String> relationPropertyNames) {
        // Same merge as the varargs overload, but it takes the id names as a collection, which is
        // how buildRssInvReq passes a whole set of names.
        Set<String> propertyNames = Sets.newHashSet(DEFAULT_QUERY_PROPERTY_NAMES);
        AnlyCollectionUtils.addAll(propertyNames, relationPropertyNames);
        AnlyCollectionUtils.addAll(propertyNames, queryPropertyNames);
        return Lists.newArrayList(propertyNames);
    }

    /**
     * GremlinRequest
     *
     * @param list          list
     * @param relationName  relationName
     * @param srcType       srcType
     * @return GremlinRequest
     */
    public static GremlinRequest toGremlinReq(List<Object> list, String relationName, String srcType) {
        // The id list is bound as the parameter ids, matching g.V(ids) in the template; only
        // srcType and relationName are written into the query text.
        Map<String, Object> params = new HashMap<>(MAP_INIT_SIZE);
        params.put("ids", list);
        return new GremlinRequest(MessageFormatter.format(OUT_REL_FORMAT, srcType, relationName).getMessage(),
                params, new ArrayList<>());
    }

    /**
     * GremlinRequest
     *
     * @param list          list
     * @param relationName  relationName
     * @param srcType       srcType
     * @return GremlinRequest
     */
    public static GremlinRequest toGremlinReqEnd(List<Object> list, String relationName, String srcType) {
        // Same as toGremlinReq but on the incoming-edge template, so the given ids are the edge
        // end points.
        Map<String, Object> params = new HashMap<>(MAP_INIT_SIZE);
        params.put("ids", list);
        return new GremlinRequest(MessageFormatter.format(FROM_END, srcType, relationName).getMessage(),
                params, new ArrayList<>());
    }

    /**
     * buildOrders
     *
     * @return List
     */
    public static List<Map<String, Object>> buildOrders() {
        // 按source_Instance_Id升序排序
        Map<String, Object> orderMap = ImmutableMap.<String, Object>builder().put("asc", "true").put("field",
                "source_Instance_Id").build();
        // A one-element immutable list, so every request built from it has exactly this one sort
        // order.
        return Collections.singletonList(orderMap);
    }

    /**
     * buildOrCondition
     *
     * @param relationIdNames   relationIdNames
     * @param relationIds       relationIds
     * @return List
     */
    public static List<Condition> buildOrCondition(Set<String> relationIdNames, Set<?> relationIds) {
        // Splits the ids into chunks of RSS_INV_QUERY_DEFAULT_LIMIT (1000); 2500 ids give three
        // chunks of 1000, 1000 and 500. Empty ids give no chunks and therefore an empty list.
        List<? extends List<?>> partitionRelationIdLists
                = Lists.partition(Lists.newArrayList(relationIds), RSS_INV_QUERY_DEFAULT_LIMIT);
        ArrayList<Condition> conditions = Lists.newArrayListWithExpectedSize(partitionRelationIdLists.size());
        for (List<?> partitionRelationIdList : partitionRelationIdLists) {
            Condition condition = new Condition();
            AttributeLogicalExpress attributeLogicalExpress = new AttributeLogicalExpress();
            // One IN expression per id name, each over the same chunk; two names and a chunk of
            // 1000 give two expressions in one condition. How the expressions combine is decided
            // by the logical filter they are placed in.
            List<AttributeExpress> simpleExpresses = Lists.newArrayListWithExpectedSize(relationIdNames.size());
            for (String relationIdName : relationIdNames) {
                simpleExpresses.add(buildInExpression(relationIdName, partitionRelationIdList));
            }
            attributeLogicalExpress.setSimple(simpleExpresses);
            condition.setFilter(attributeLogicalExpress);
            conditions.add(condition);
        }
        return conditions;
    }
}
