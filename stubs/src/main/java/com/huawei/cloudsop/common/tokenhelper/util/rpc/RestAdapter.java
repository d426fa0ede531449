/*
 * Stand-in for the token-helper REST adapter (com.huawei.cloudsop common tokenhelper rpc): calls a Restful client
 * with default options.
 */
package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.roa.util.restclient.Restful;

/** The calls of com.huawei.bsp.biz.rest.RestAdapter, under this API's name. */
public class RestAdapter extends com.huawei.bsp.biz.rest.RestAdapter {
    public RestAdapter(Restful restful) {
        super(restful);
    }
}
