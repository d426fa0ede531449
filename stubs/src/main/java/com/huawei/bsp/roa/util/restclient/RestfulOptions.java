/*
 * Stand-in for the platform REST client's call options (com.huawei.bsp roa restclient). The in-process dispatch has
 * no socket, so the options are only kept.
 */
package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

public class RestfulOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setRestTimeout(int timeout) {
        options.put("timeout", timeout);
    }

    public void setBodySize(int bodySize) {
        options.put("bodySize", bodySize);
    }

    public boolean setOption(String name, Object value) {
        options.put(name, value);
        return true;
    }
}
