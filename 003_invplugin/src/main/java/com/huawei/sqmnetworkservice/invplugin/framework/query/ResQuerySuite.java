/*
 * Holds at most one ResQuery per InvResType and advances them together. Each queryNext call asks
 * every query that still reports hasNext for one batch and returns the non-empty batches keyed by
 * type. Callers keep calling queryNext while hasNext is true, since hasNext is true as long as any
 * registered query still has data.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query;

import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;

import java.util.List;
import java.util.Map;

/**
 * 查询器的组合，依次返回各查询器的查询结果，直到所有的查询都完成后停止。
 */
public class ResQuerySuite {
    /**
     * A HashMap, so the order in which types are queried is not fixed. Adding a type a second time
     * replaces its earlier query.
     */
    private Map<InvResType, ResQuery> resType2Queries = Maps.newHashMap();

    /**
     * 将指定资源的查询添加到{@code ResQuerySuite}中。
     * @param invResType resource type.
     * @param resQuery resource query.
     */
    public void add(InvResType invResType, ResQuery resQuery) {
        // A null type or a null query is ignored without any error.
        if (invResType == null || resQuery == null) {
            return;
        }

        resType2Queries.put(invResType, resQuery);
    }

    /**
     * 判断{@code ResQuerySuite}中是否存在需要继续查询的资源。
     * @return 存在资源需要继续查询。不存在为false。
     */
    public boolean hasNext() {
        for (Map.Entry<InvResType, ResQuery> entry : resType2Queries.entrySet()) {
            ResQuery resQuery = entry.getValue();
            if (resQuery.hasNext()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取{@code ResQuerySuite}中需要继续查询的资源查询器下次（本批次）的资源查询结果。
     * @return {@code ResQuerySuite}中需要继续查询的资源查询器的查询结果。
     * 该结果为map。Map的key为查询出的资源类型，value为该类型下的资源的key-value。
     */
    public Map<InvResType, List<Map<String, Object>>> queryNext() {
        Map<InvResType, List<Map<String, Object>>> resType2KeyValueMaps =
                Maps.newHashMapWithExpectedSize(resType2Queries.size());
        for (Map.Entry<InvResType, ResQuery> resType2QueryEntry : resType2Queries.entrySet()) {
            InvResType resType = resType2QueryEntry.getKey();
            ResQuery resQuery = resType2QueryEntry.getValue();
            // queryNext runs only on registered queries whose hasNext is still true.
            if (!resQuery.hasNext()) {
                continue;
            }
            List<Map<String, Object>> resKeyValueMaps = resQuery.queryNext();
            // Batches that AnlyCollectionUtils reports empty are left out, so a type whose query
            // is still active can be missing from the result.
            if (AnlyCollectionUtils.isEmpty(resKeyValueMaps)) {
                continue;
            }

            resType2KeyValueMaps.put(resType, resKeyValueMaps);
        }

        // An empty map only means no query returned data in this round; hasNext still decides
        // whether more rounds are needed.
        return resType2KeyValueMaps;
    }
}
