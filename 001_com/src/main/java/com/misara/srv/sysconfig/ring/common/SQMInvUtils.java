/*
 * Pages through a performance-inventory REST query. queryInventory sends one GET for a single page
 * of a resource type, passing the property list, page size, page number and an optional filter as
 * parameters. It returns the parsed body, or a new empty PerfInventoryResponse on a null or
 * non-200 response, a ServiceException or a parse failure. queryRingInventory calls it repeatedly,
 * 100 rows per page and filtered by domainType, and collects uuid and showName into
 * InventoryRingBean objects until a page comes back empty or the running count reaches the
 * reported total.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.MapUtils;

public final class SQMInvUtils {
    private static final Logger LOGGER = OssLogFactory.getLogger(SQMInvUtils.class);
    /**
     * 15 × 60 × 1000 = 900,000 milliseconds, which is fifteen minutes.
     */
    private static final int REST_TIMEOUT = 15 * 60 * 1000;
    private static final int RES_STATUS = 200;
    private static final String QUERY_INVENTORY_INTERFACE_URI =
        "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/-1/resspec/";

    /**
     * Fixed page size used by queryRingInventory.
     */
    private static final int pageSize = 100;

    private SQMInvUtils() {

    }

    /**
     * 接口url：/rest/perfinvolapanlyservice/v1/invdata/solutiontype/-1/resspec/resType
     * 其中resType 采集资源名称，如MPLSTunnel等
     *
     * @param resType 资源类型
     * @param propertyList 属性列表："uuid,showName"这样拼接在一起的字符串，逗号","分隔
     * @param filterMap 过滤条件filterMap
     * @param sizePerPage 页大小
     * @param pageNumber 分页号，int，最小从1开始
     * @return 查询结果，请求失败时返回空响应对象
     */
    public static PerfInventoryResponse queryInventory(String resType, String propertyList,
                                                       Map<String, Object> filterMap, int sizePerPage, int pageNumber) {
        PerfInventoryResponse resp = new PerfInventoryResponse();

        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulOptions restfulOptions = new RestfulOptions();
        // Raises the allowed response body size to Integer.MAX_VALUE and applies the
        // fifteen-minute timeout to each page request.
        restfulOptions.setBodySize(Integer.MAX_VALUE);
        restfulOptions.setRestTimeout(REST_TIMEOUT);

        RestfulParametes restfulParametes = new RestfulParametes();
        // The comma-separated list is sent as a JSON array, so "uuid,showName" becomes
        // ["uuid","showName"].
        restfulParametes.put("propertyList", JsonUtil.toJson(propertyList.split(",")));
        restfulParametes.put("sizePerPage", String.valueOf(sizePerPage));
        restfulParametes.put("pageNumber", String.valueOf(pageNumber));
        // The filterMap parameter is omitted entirely when the map is null or empty.
        if (!MapUtils.isEmpty(filterMap)) {
            restfulParametes.put("filterMap", JsonUtil.toJson(filterMap));
        }
        try{
            RestfulResponse restfulResponse =
                    restAdapter.get(QUERY_INVENTORY_INTERFACE_URI + resType, restfulParametes, restfulOptions);
            // Any status other than 200 leaves resp as the empty default, the same outcome as the
            // caught exceptions, so callers cannot tell a failure from an empty page.
            if (restfulResponse != null && restfulResponse.getStatus() == RES_STATUS) {
                String resJson = restfulResponse.getResponseContent();
                resp = (PerfInventoryResponse) JsonUtil.fromJson(resJson, PerfInventoryResponse.class);
            }
        }catch (ServiceException e) {
            LOGGER.error("queryInventory error", e);
        }  catch (IllegalArgumentException e) {
            LOGGER.error("queryInventory parser to object error", e);
        }
        return resp;
    }

    public static List<InventoryRingBean> queryRingInventory(String resType, String domainType) {
        LOGGER.warn("query {} start", resType);
        String properties = "uuid,showName";
        // counter sums the rows received so far, and the loop compares it with the total reported
        // by the latest page.
        int counter = 0;
        int pageNum = 1;
        List<InventoryRingBean> results = new ArrayList<>();
        int totalCount = 0;
        Map<String, Object> filterMap = new HashMap<>();

        filterMap.put("domainType", domainType);
        PerfInventoryResponse response;
        do {
            response = SQMInvUtils.queryInventory(resType, properties, filterMap, pageSize, pageNum);
            // A null response stops paging and returns the rows gathered so far.
            if (Objects.isNull(response)) {
                return results;
            }

            totalCount = response.getTotalRecords();
            counter = counter + response.getCurrentBatchCount();

            LOGGER.warn("query {} total data is {} get Current Batch Count is {}", resType, totalCount,
                    response.getCurrentBatchCount());
            // Only the values of the data map are read; each value supplies showName and uuid, and
            // the keys are ignored.
            for (Map.Entry<String, Map<String, String>> item : response.getData().entrySet()) {
                Map<String, String> tmp = item.getValue();
                InventoryRingBean invRingBean = new InventoryRingBean();

                invRingBean.setShowName(tmp.get("showName"));
                invRingBean.setUuid(tmp.get("uuid"));

                results.add(invRingBean);
            }

            pageNum = pageNum + 1;
        } while (0 != response.getCurrentBatchCount() && counter < totalCount);
        LOGGER.warn("query {} end ", resType);

        return results;
    }


}
