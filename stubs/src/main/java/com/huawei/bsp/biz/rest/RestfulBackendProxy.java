/*
 * Stand-in for the platform's back-end REST client holder (com.huawei.bsp biz rest): the in-process client.
 */
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;

public final class RestfulBackendProxy {
    private RestfulBackendProxy() {
    }

    public static Restful getRestful() {
        return RestfulFactory.getRestInstance("https");
    }
}
