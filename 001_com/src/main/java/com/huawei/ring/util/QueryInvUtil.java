/*
 * Sends inventory queries over REST and gathers the paged results. getQueryV2Response posts the
 * request JSON to the request URL and parses the reply. It is handed as the query function to
 * PerfInvQueryService.queryInventory. parsedQueryV2Response takes the first-page response and,
 * while a response carries a non-empty mark, collects that page's invdata rows and asks the same
 * service for the next page. It finishes with the rows of the last page.
 */
package com.huawei.ring.util;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryReqBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 基于V2接口的inventory查询命令工具类
 *
 */
public final class QueryInvUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(QueryInvUtil.class);

    /**
     * Only these two HTTP statuses count as success; any other status, such as 404, goes to the
     * catch block and ends in a null return.
     */
    private static final int SUCCESS_200 = 200;
    private static final int SUCCESS_202 = 202;
    
    private QueryInvUtil() {

    }

    /**
     * 基于V2接口的inventory查询命令工具类
     * 
     * @param body 查询请求字段
     * @return PerfInvQueryResponse
     */
    public static PerfInvQueryResponse getQueryV2Response(PerfInvQueryReqBody body) {
        // After a ServiceException, or if the JSON parses to null, null is returned after logging,
        // so a failed follow-up page ends the paging with a ServiceException.
        PerfInvQueryResponse perfInvQueryResponse = new PerfInvQueryResponse();
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.putHttpContextHeader("Content-Type", "application/json");
            // The body is the JSON form of the request object held by the request body; the URL
            // comes from the same body object.
            restfulParametes.setRawData(JsonUtil.toJson(body.getRequest()));
            RestfulOptions options = new RestfulOptions();
            options.setRestTimeout(1800000);
            options.setBodySize(Integer.MAX_VALUE);
            // A null response or an unaccepted status is turned into a ServiceException, so the
            // single catch below handles both cases.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(body.getUrl(),
                restfulParametes, options);
            if (response == null) {
                throw new ServiceException("response is null.");
            }

            if (SUCCESS_200 != response.getStatus() && SUCCESS_202 != response.getStatus()) {
                throw new ServiceException("response not 200 or 202");
            }
            perfInvQueryResponse = JsonUtil.fromJson(response.getResponseContent(), PerfInvQueryResponse.class);
            if (perfInvQueryResponse == null) {
                LOGGER.error("perfInvQueryResponse is null");
            }
        } catch (ServiceException e) {
            LOGGER.error(e.getMessage());
            return null;
        }
        return perfInvQueryResponse;
    }

    /**
     * 基于V2接口的inventory查询结果分页显示解析类
     * 
     * @param response 首页查询响应
     * @param service PerfInvQueryService实例
     * @return List<Map<String, Object>> - inventory结果
     * @throws ServiceException - 服务异常
     */
    public static List<Map<String, Object>> parsedQueryV2Response(PerfInvQueryResponse response,
                                                                  PerfInvQueryService service)
        throws ServiceException {
        List<Map<String, Object>> tmpDatas = new ArrayList<>();
        // A null first response gives an empty list rather than an exception.
        if (response == null) {
            LOGGER.error("perfInvQueryResponse is null");
            return tmpDatas;
        }
        PerfInvQueryResponse perfInvQueryResponse = response;
        String mark = perfInvQueryResponse.getMark();
        while (StringUtils.isNotEmpty(mark)) {
            // The mark is split on "_" and its second part is read as the page number. For
            // example, the mark "m_3" gives pageNo 3, which is passed to skip for the next
            // request.
            String[] markArr = mark.split("_");
            int pageNo = Integer.parseInt(markArr[1]);
            Map<String, Map<String, Object>> retResult = perfInvQueryResponse.getInvdata();
            // Rows from the current page are added before the next page is fetched; the invdata
            // keys are dropped and only the row maps are kept.
            retResult.forEach((k, v) -> tmpDatas.add(v));
            try {
                // The same service instance that produced the first page is reused, asking for
                // pageSize rows after skipping pageNo.
                perfInvQueryResponse = service.take(perfInvQueryResponse.getPageSize())
                    .skip(pageNo)
                    .queryInventory(QueryInvUtil::getQueryV2Response);
                if (perfInvQueryResponse == null) {
                    throw new ServiceException("perfInvQueryResponse is null");
                }
            } catch (ServiceException e) {
                // The mark and the service's request are logged, and a new exception with a
                // generic message is thrown in place of the original.
                LOGGER.error("Query error inv data when split page, flag is {}, request is {}", mark,
                    JsonUtil.toJson(service.getRequest()));
                throw new ServiceException("Query inv data error when split page!");
            }
            mark = perfInvQueryResponse.getMark();
        }

        // Once the loop ends, perfInvQueryResponse is the page with an empty mark, and its rows
        // are added here. A first response with no mark returns only its own rows.
        Map<String, Map<String, Object>> retResult = perfInvQueryResponse.getInvdata();
        LOGGER.warn("parsedResponse retResult map size is: {}", retResult.size());
        retResult.forEach((k, v) -> tmpDatas.add(v));
        return tmpDatas;
    }
}
