/*
 * Sends GET and POST requests through a REST adapter and returns the response body as text. Every
 * request shares one static RestfulOptions with a long timeout and the largest body size, set once
 * when the class loads. Each call builds a fresh RestAdapter, performs the request, then
 * checkResponse runs before the content is read. A ServiceException from the call is logged and
 * returned as an empty string. A missing or non-accepted response raises FailedRequestException
 * from checkResponse. Subclasses use getRestfulParametes to build JSON parameters and can read
 * PER_REQUEST_SIZE.
 */
package com.huawei.sqmnetworkservice.invplugin.proxy;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.exception.FailedRequestException;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseProxy {

    /**
     * 每次请求的数量大小
     */
    protected static final int PER_REQUEST_SIZE = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseProxy.class);

    /**
     * Only 200 and 202 count as success; any other status, 201 or 204 included, makes
     * checkResponse throw.
     */
    private static final Set<Integer> SUCCESS_CODES = new HashSet<>(Arrays.asList(HttpURLConnection.HTTP_OK,

            HttpURLConnection.HTTP_ACCEPTED));

    /**
     * A single instance shared by every call on every instance, so a change here affects all
     * requests.
     */
    private static final RestfulOptions OPTIONS = new RestfulOptions();

    /**
     * 30 * 60 * 1000 = 1,800,000, which is thirty minutes counted in milliseconds.
     */
    private static final int TIME_OUT = 30 * 60 * 1000;

    private static final int BODY_SIZE = Integer.MAX_VALUE;

    static {
        // Runs once at class load, so the options are set before any request can use them.
        OPTIONS.setRestTimeout(TIME_OUT);
        OPTIONS.setBodySize(BODY_SIZE);
    }

    /**
     * 获取RESTful接口用到的参数
     *
     * @param rawData 具体的请求body
     * @return RestfulParametes 参数
     */
    protected RestfulParametes getRestfulParametes(String rawData) {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // A null or empty body leaves raw data unset, so GET callers can pass null and still get
        // the JSON content type header.
        if (!StringUtils.isEmpty(rawData)) {
            restfulParametes.setRawData(rawData);
        }
        return restfulParametes;
    }

    /**
     * get请求
     *
     * @param url url
     * @param restfulParameters RestfulParametes
     * @return response
     */
    public String get(String url, RestfulParametes restfulParameters) {
        RestfulResponse response;
        try {
            // The response is checked before getResponseContent is called, so a null response
            // never reaches that call.
            response = new RestAdapter(RestfulBackendProxy.getRestful()).get(url, restfulParameters, OPTIONS);
            checkResponse(url, restfulParameters, response);
        } catch (ServiceException e) {
            // Logs the query parameters and body so the failing call can be found, then returns an
            // empty string.
            LOGGER.error("invoke {} error, paramMap is {}, rawData is {}", url, restfulParameters.getParamMap(),
                    restfulParameters.getRawData());
            return "";
        }
        return response.getResponseContent();
    }

    /**
     * post请求
     *
     * @param url url
     * @param restfulParameters RestfulParametes
     * @return String
     */
    public String post(String url, RestfulParametes restfulParameters) {
        RestfulResponse response;
        try {
            response = new RestAdapter(RestfulBackendProxy.getRestful()).post(url, restfulParameters, OPTIONS);
            checkResponse(url, restfulParameters, response);
        } catch (ServiceException e) {
            // Unlike get, this logs the exception itself rather than the request parameters.
            LOGGER.error("invoke {} error: {}", url, e);
            return "";
        }
        return response.getResponseContent();
    }

    /**
     * Rejects a null response and any status outside SUCCESS_CODES, putting the URL and raw
     * request body in the message.
     */
    private static void checkResponse(String url, RestfulParametes restfulParametes, RestfulResponse response) {
        if (response == null) {
            throw new FailedRequestException(
                    "invoke " + url + " error, response is null, parameters is " + restfulParametes.getRawData());
        }
        if (!SUCCESS_CODES.contains(response.getStatus())) {
            throw new FailedRequestException("invoke " + url
                    + " error, response is not 200 or 202, parameters is " + restfulParametes.getRawData());
        }
    }

}
