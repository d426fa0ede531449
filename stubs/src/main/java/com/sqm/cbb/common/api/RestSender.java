/*
 * Stand-in for the SQM CBB REST sender (com.sqm.cbb common api): JSON calls through the in-process client. A status
 * other than 2xx throws a ServiceException with that status; answers are read as the given type (a String as it is).
 */
package com.sqm.cbb.common.api;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public final class RestSender {
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private RestSender() {
    }

    /** Posts the map as the JSON body; returns the answer's body. */
    public static String post(String url, Map<String, ?> body) throws ServiceException {
        return postParamWithBody(url, body, String.class);
    }

    /** GET with the map as query parameters. */
    public static <T> T get(String url, Map<String, ?> params, Class<T> type) throws ServiceException {
        RestfulParametes restParams = jsonParams();
        if (params != null) {
            params.forEach((key, value) -> restParams.put(key, value == null ? null : String.valueOf(value)));
        }
        return read(RestfulFactory.getRestInstance("https").get(url, restParams, new RestfulOptions()), url, type);
    }

    public static <T> T postParamWithBody(String url, Object body, Class<T> type) throws ServiceException {
        RestfulParametes restParams = jsonParams();
        try {
            restParams.setRawData(body instanceof String ? (String) body : MAPPER.writeValueAsString(body));
        } catch (IOException e) {
            throw new ServiceException(e);
        }
        return read(RestfulFactory.getRestInstance("https").post(url, restParams, new RestfulOptions()), url, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(RestfulResponse response, String url, Class<T> type) throws ServiceException {
        if (response == null || response.getStatus() < 200 || response.getStatus() >= 300) {
            ServiceException e = new ServiceException(response == null ? "no response from " + url
                : "call of " + url + " failed with " + response.getStatus() + ": " + response.getResponseContent());
            e.setHttpCode(response == null ? 500 : response.getStatus());
            throw e;
        }
        if (type == String.class || type == null) {
            return (T) response.getResponseContent();
        }
        String content = response.getResponseContent();
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(content, type);
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    private static RestfulParametes jsonParams() {
        RestfulParametes params = new RestfulParametes();
        params.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        return params;
    }
}
