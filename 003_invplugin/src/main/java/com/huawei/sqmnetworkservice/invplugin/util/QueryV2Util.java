/*
 * Queries the analysis inventory through the V2 REST interface and merges every page of the reply
 * into maps. queryByIds and query build a PerfInvQueryService with select, from, owner and where,
 * and run its first page through getQueryV2Response. They then hand the reply to
 * parsedQueryV2Response, which keeps requesting further pages while each reply carries a non-empty
 * mark. queryByIds splits long id lists into chunks of at most 3000 and rekeys rows by a column
 * value, while query takes its filters as a map and returns the rows without keys. Both log a
 * ServiceException rather than throw it, so callers get partial or empty results.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryReqBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.huawei.ring.util.QueryInvUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.listutil.ListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 通过V2接口查询的工具类
 *
 */
public final class QueryV2Util {
    private static final OssLog LOGGER = OssLogFactory.getLogger(QueryV2Util.class);

    /**
     * V2查询单页的最大列表长度
     */
    private static final int V2_MAX_LIST_LEN = 3000;

    private QueryV2Util() {
    }

    /**
     * Posts body.getRequest() as JSON to body.getUrl() and parses the reply. On a ServiceException,
     * or if the reply parses to null, null is returned after logging, so a failed follow-up page
     * ends the paging with a ServiceException.
     */
    public static PerfInvQueryResponse getQueryV2Response(PerfInvQueryReqBody body) {
        PerfInvQueryResponse perfInvQueryResponse = new PerfInvQueryResponse();
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.putHttpContextHeader("Content-Type", "application/json");
            restfulParametes.setRawData(JsonUtil.toJson(body.getRequest()));
            RestfulOptions options = new RestfulOptions();
            // Timeout is 1800 * 1000 and the body size limit is Integer.MAX_VALUE, so a large
            // inventory page is cut off neither by size nor by a short timeout.
            options.setRestTimeout(1800 * 1000);
            options.setBodySize(Integer.MAX_VALUE);
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                .post(body.getUrl(), restfulParametes, options);
            if (response == null) {
                throw new ServiceException("response is null.");
            }
            // Only 200 and 202 count as success. Any other status goes to the catch below, and the
            // caller gets null.
            if (response.getStatus() != 200 && response.getStatus() != 202) {
                throw new ServiceException("response not 200 or 202");
            }
            // A reply body that parses to null is logged below and then returned as null, the same
            // result as a failed call.
            perfInvQueryResponse = JsonUtil.fromJson(response.getResponseContent(), PerfInvQueryResponse.class);

            if (perfInvQueryResponse == null) {
                LOGGER.error("perfInvQueryResponse is null");
            }
        } catch (ServiceException e) {
            LOGGER.error("getQueryV2Response failed! error: {}", e.getMessage());
            return null;
        }
        return perfInvQueryResponse;
    }

    /**
     * Collects the rows of the first reply and of every following page into one map, keyed as the
     * service returns them. A null reply yields an empty map, and later pages overwrite keys
     * already seen. Follow-up pages go through QueryInvUtil::getQueryV2Response. Any failure or
     * null reply there is logged with the mark and request, then rethrown as a ServiceException,
     * so rows gathered so far are not returned.
     */
    public static Map<String, Map<String, Object>> parsedQueryV2Response(PerfInvQueryResponse response,
        PerfInvQueryService service) throws ServiceException {
        Map<String, Map<String, Object>> tmpDatas = new HashMap<>();
        PerfInvQueryResponse perfInvQueryResponse = response;
        if (perfInvQueryResponse == null) {
            LOGGER.error("perfInvQueryResponse is null");
            return tmpDatas;
        }
        // Each non-empty mark means another page exists. The loop ends on the first reply whose
        // mark is null or empty.
        for (String mark = perfInvQueryResponse.getMark(); StringUtils.isNotEmpty(mark);
             mark = perfInvQueryResponse.getMark()) {
            // 获取下一页数据
            String[] markArr = mark.split("_");
            // The mark must hold an underscore followed by an integer page number. For a mark
            // "m_3", pageNo is 3, and the next request uses skip(2) with the page size the reply
            // reported.
            int pageNo = Integer.parseInt(markArr[1]);
            Map<String, Map<String, Object>> retResult = perfInvQueryResponse.getInvdata();
            // 本次数据缓存至tmpDatas
            tmpDatas.putAll(retResult);

            try {
                perfInvQueryResponse = service.take(perfInvQueryResponse.getPageSize()).skip(pageNo - 1)
                    .queryInventory(QueryInvUtil::getQueryV2Response);
                if (perfInvQueryResponse == null) {
                    throw new ServiceException("perfInvQueryResponse is null");
                }
            } catch (ServiceException e) {
                LOGGER.error("Query error inv data when split page, flag is {}, request is {}", mark,
                    JsonUtil.toJson(service.getRequest()));
                throw new ServiceException("Query inv data error when split page!");
            }
        }
        // Rows of the final, markless page are merged only here.
        Map<String, Map<String, Object>> retResult = perfInvQueryResponse.getInvdata();
        LOGGER.warn("parsedResponse retResult map size is: {}", retResult.size());
        tmpDatas.putAll(retResult);
        return tmpDatas;
    }

    /**
     * Returns the rows of queryByIds with source ANLY as a list, dropping their keys. An empty id
     * set returns an immutable empty list without querying.
     */
    public static List<Map<String, Object>> queryByIdsToCollection(String resType, Set<String> valueList,
        String columnName, List<String> properties) {
        if (AnlyCollectionUtils.isEmpty(valueList)) {
            LOGGER.error("relationIds is empty. resType={}, relationIdName={}, properties={}", resType, columnName,
                properties);
            return Collections.emptyList();
        }

        return new ArrayList<>(queryByIds(resType, new ArrayList<>(valueList), columnName, properties,
            InvModelSource.ANLY).values());
    }

    /**
     * Same as the five-argument queryByIds with source ANLY; the set is copied into a list first.
     */
    public static Map<String, Map<String, Object>> queryByIds(String resType, Set<String> valueList, String columnName,
        List<String> properties) {
        return queryByIds(resType, new ArrayList<>(valueList), columnName, properties, InvModelSource.ANLY);
    }

    /**
     * Queries rows whose columnName value is in valueList and returns them keyed by a column
     * value. For example, 7000 ids become chunks of 3000, 3000 and 1000, each a separate query
     * with its own paging, and the rows of all chunks are merged into one map.
     */
    public static Map<String, Map<String, Object>> queryByIds(String resType, List<String> valueList, String columnName,
        List<String> properties, InvModelSource invModelSource) {
        LOGGER.warn("Start to query ALL {} inv datas!", resType);
        Map<String, Map<String, Object>> resMap = new HashMap<>();
        // 如果嵌套大数组，需要拆成每3000个
        List<List<String>> pageList = ListUtil.getInstance().splitList(new ArrayList<>(valueList), V2_MAX_LIST_LEN);

        for (List<String> page : pageList) {
            List<PerfInvFilterBody> whereFilter = new ArrayList<>();
            String filterName = "filter_1";
            // Each chunk uses a single "in" filter named filter_1 on columnName.
            whereFilter.add(new PerfInvFilterBody(filterName, columnName, "in", page));
            PerfInvQueryService service = new PerfInvQueryService();
            try {
                service.select(String.join(",", properties)).from(resType).owner(invModelSource);
                if (CollectionUtils.isNotEmpty(whereFilter)) {
                    service = service.where(filterName, whereFilter);
                }
                PerfInvQueryResponse perfInvQueryResponse =
                    service.queryInventory(QueryV2Util::getQueryV2Response);
                Map<String, Map<String, Object>> tmpMap = parsedQueryV2Response(perfInvQueryResponse, service);
                String keyColumnName;

                // 按uuid查询且返回属性含res_ins_id时，以res_ins_id的值作为key
                if (properties.contains("res_ins_id") && "uuid".equals(columnName)) {
                    keyColumnName = "res_ins_id";
                } else {
                    keyColumnName = columnName;
                }

                // Rows are keyed by String.valueOf of the key column, so a row lacking that column
                // lands under "null", and rows sharing a key value overwrite each other. Null rows
                // are skipped.
                tmpMap.forEach((k, v) -> {
                    if (v != null) {
                        resMap.put(String.valueOf(v.get(keyColumnName)), v);
                    }
                });
            } catch (ServiceException e) {
                // A failed chunk is logged and skipped while the remaining chunks still run, so
                // the returned map can be partial.
                LOGGER.error("Query {} fail! Request is {}, error:", resType, JsonUtil.toJson(service.getRequest()), e);
            }
        }

        LOGGER.warn("parsedResponse resMap size is: {}", resMap.size());
        return resMap;
    }

    /**
     * Runs one filtered query with a page size of 3000, following all pages, and returns the rows.
     * Any ServiceException, including one for a null filter map, is logged and an empty collection
     * is returned, because rows are added only after every page succeeded. The result is the
     * values view of a local HashMap.
     */
    public static Collection<Map<String, Object>> query(String resType, Set<String> properties,
        Map<String, List<String>> filter, InvModelSource invModelSource) {
        LOGGER.warn("Start to query ALL {} inv datas!", resType);
        Map<String, Map<String, Object>> resMap = new HashMap<>();
        PerfInvQueryService service = new PerfInvQueryService();
        try {
            service.select(String.join(",", properties)).from(resType).owner(invModelSource);
            buildBasicParam(service, filter);
            PerfInvQueryResponse invQueryResponse =
                service.take(V2_MAX_LIST_LEN).queryInventory(QueryV2Util::getQueryV2Response);
            resMap.putAll(parsedQueryV2Response(invQueryResponse, service));
        } catch (ServiceException e) {
            LOGGER.error("Query {} fail! Request is {}, error:", resType, JsonUtil.toJson(service.getRequest()), e);
        }

        // Logs the whole result as JSON at warn level, so the log line grows with the number of
        // rows.
        LOGGER.warn("parsedResponse resMap size is: {}, samplist is: {}", resMap.size(), JsonUtil.toJson(resMap));
        return resMap.values();
    }

    /**
     * Turns each filter entry into a condition named filter_<key>. A one-value list becomes "="
     * with that value; any other size becomes "in" with the whole list. For example, {type:[a]}
     * gives type = a, and {id:[1,2]} gives id in [1,2]. A null filter throws ServiceException, and
     * an empty map adds no where clause.
     */
    private static void buildBasicParam(PerfInvQueryService service, Map<String, List<String>> filter)
        throws ServiceException {
        if (filter == null) {
            throw new ServiceException("need filter");
        }
        List<PerfInvFilterBody> whereFilter = new ArrayList<>();
        String filterName = "filter_1";
        // 过滤体拼接
        for (Map.Entry<String, List<String>> entry : filter.entrySet()) {
            filterName = "filter_" + entry.getKey();
            if (entry.getValue().size() == 1) {
                whereFilter.add(new PerfInvFilterBody(filterName, entry.getKey(), "=",
                    filter.getOrDefault(entry.getKey(), Collections.emptyList()).get(0)));
            } else {
                whereFilter.add(new PerfInvFilterBody(filterName, entry.getKey(), "in",
                    filter.getOrDefault(entry.getKey(), Collections.emptyList())));
            }
        }
        if (CollectionUtils.isNotEmpty(whereFilter)) {
            // where receives the name of whichever entry the map iterated last, together with all
            // the conditions.
            service.where(filterName, whereFilter);
        }
    }
}
