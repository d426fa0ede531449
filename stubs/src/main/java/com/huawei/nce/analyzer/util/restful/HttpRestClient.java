/*
 * Stand-in for the analyzer common REST client (com.huawei.nce.analyzer.util restful). post/get return the response
 * whatever its status (callers check it); postParamWithBody returns the body read as the given type (a String as it
 * is) and throws on a status other than 200. Failures are the analyzer's service exception.
 */
package com.huawei.nce.analyzer.util.restful;

import java.io.IOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;

public final class HttpRestClient {
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private HttpRestClient() {
    }

    public static RestfulResponse post(String url, String body) throws AnlyServiceException {
        RestfulParametes params = jsonParams();
        params.setRawData(body);
        try {
            return RestfulFactory.getRestInstance("https").post(url, params, new RestfulOptions());
        } catch (ServiceException e) {
            throw new AnlyServiceException(e);
        }
    }

    public static RestfulResponse get(String url, RestfulParametes params) throws AnlyServiceException {
        try {
            return RestfulFactory.getRestInstance("https").get(url, params == null ? jsonParams() : params,
                new RestfulOptions());
        } catch (ServiceException e) {
            throw new AnlyServiceException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T postParamWithBody(String url, Object body, Class<T> type) throws AnlyServiceException {
        String text;
        try {
            text = body instanceof String ? (String) body : MAPPER.writeValueAsString(body);
        } catch (IOException e) {
            throw new AnlyServiceException(e);
        }
        RestfulResponse response = post(url, text);
        if (response == null || response.getStatus() != 200) {
            AnlyServiceException e = new AnlyServiceException(response == null ? "no response from " + url
                : response.getResponseContent());
            e.setHttpCode(response == null ? 500 : response.getStatus());
            throw e;
        }
        if (type == String.class) {
            return (T) response.getResponseContent();
        }
        try {
            return MAPPER.readValue(response.getResponseContent(), type);
        } catch (IOException e) {
            throw new AnlyServiceException(e);
        }
    }

    private static RestfulParametes jsonParams() {
        RestfulParametes params = new RestfulParametes();
        params.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        return params;
    }
}
