/*
 * Stand-in for the platform REST client's request parameters (com.huawei.bsp roa restclient): query parameters,
 * HTTP headers and the raw body of one call.
 */
package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

public class RestfulParametes {
    private Map<String, String> paramMap = new HashMap<>();

    private Map<String, String> headerMap = new HashMap<>();

    private String rawData;

    public String put(String key, String value) {
        return paramMap.put(key, value);
    }

    public String putHttpContextHeader(String key, String value) {
        return headerMap.put(key, value);
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap == null ? new HashMap<>() : paramMap;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
