/*
 * Issues the HTTP GET calls that fetch the solution list, the resource specs and each spec's
 * property list from the model service, returning the rows as lists of string-keyed maps.
 * getResSpec and getPropertyList go through sendUrl, which expects a JSON object whose response
 * field holds the row list. getSolution parses the body as the list itself. Every call goes
 * through checkResponse, which turns a missing response, or any status other than 200 or 202, into
 * a ServiceException.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.sdk.json.JSONParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ModelRestService {
    private static final Logger LOGGER = OssLogFactory.getLogger(ModelRestService.class);

    /**
     * 发送请求获取返回结果
     *
     * @param url             url
     * @param restfulParametes 请求参数Map
     * @return 返回结果列表
     * @throws ServiceException 调用资源清单失败
     */
    private List<Map<String, Object>> sendUrl(String url, RestfulParametes restfulParametes) throws ServiceException {
        LOGGER.info("rest url get : {}", url);
        RestfulResponse response = RestfulProxy.get(url, restfulParametes);
        String responseJson = response.getResponseContent();
        checkResponse(url, response);

        // The body is read as an object, and the string form of its response field is parsed again
        // as a list; a missing field yields null.
        Map modelResp = JSONParser.parseObject(responseJson, Map.class);
        responseJson = Objects.toString(modelResp.get("response"), null);
        if (responseJson == null) {
            LOGGER.error("responseJson is null !!");
            return null;
        }
        List<Map<String, Object>> resList = JSONParser.parseObject(responseJson, List.class);

        return resList;
    }

    /**
     * 查询主题接口；
     *
     * @param solids 主题id集合
     * @return 规格结果集合
     * @throws ServiceException 调用资源清单失败
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getResSpec(List<Integer> solids) throws ServiceException {
        String url = "/rest/misaRa/svc-sysconfig/v1/model/res_spec";
        try {
            RestfulParametes restfulParametes = new RestfulParametes();

            ObjectMapper omRequest = new ObjectMapper();
            // The ids are sent as one JSON array text, e.g. [3, 5] becomes the parameter value
            // "[3,5]".
            String val = omRequest.writeValueAsString(solids);

            restfulParametes.put("solution_ids", val);
            return sendUrl(url, restfulParametes);
        } catch (ServiceException e) {
            LOGGER.error("ServiceException", e);
            throw e;
        } catch (IOException e) {
            // Jackson serialization failures are wrapped as ServiceException, so callers handle a
            // single exception type.
            LOGGER.debug("IOException", e);
            throw new ServiceException("framwork.remote.SystemError", e.getMessage(), e);
        }
    }


    /**
     * 查询主题列表；
     *
     * @return 主题集合
     * @throws ServiceException 调用资源清单失败
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getSolution() throws ServiceException {
        String url = "/rest/misaRa/svc-sysconfig/v1/model/solution";
        RestfulParametes restfulParametes = new RestfulParametes();
        LOGGER.info("rest url get : {}", url);
        RestfulResponse response = RestfulProxy.get(url, restfulParametes);
        String responseJson = response.getResponseContent();
        checkResponse(url, response);
        // The body is parsed directly as the list, with no response field to unwrap as in sendUrl.
        List<Map<String, Object>> resList = JSONParser.parseObject(responseJson, List.class);
        return resList;
    }

    /**
     * the response is 200 or 202 ,is ok
     *
     * @param url      url
     * @param response http response
     */
    private void checkResponse(String url, RestfulResponse response)
        throws ServiceException {
        if (null == response) {
            throw new ServiceException("response is null :" + url);
        }

        // Only 200 and 202 pass; e.g. 204 or 404 throw.
        if (200 != response.getStatus() && 202 != response.getStatus()) {
            LOGGER.error("response content :{}", response.getResponseContent());
            throw new ServiceException("response not 200 or 202 :" + url);
        }
    }

    /**
     * 查询规格属性列表；
     *
     * @param resSpecID 规格id
     * @return 属性结果集合
     * @throws ServiceException 调用资源清单失败
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getPropertyList(int resSpecID) throws ServiceException {
        // The spec id is appended as a path segment, e.g. 12 makes the path end in /res_spec/12.
        String url = "/rest/misaRa/svc-sysconfig/v1/model/inventory/res_spec/"
            + resSpecID;
        RestfulParametes restfulParametes = new RestfulParametes();
        return sendUrl(url, restfulParametes);
    }
}
