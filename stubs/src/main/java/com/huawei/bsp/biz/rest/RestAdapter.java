/*
 * Stand-in for the platform's REST adapter (com.huawei.bsp biz rest): calls a Restful client with default options.
 */
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public class RestAdapter {
    private final Restful restful;

    public RestAdapter(Restful restful) {
        this.restful = restful;
    }

    public RestfulResponse get(String url, RestfulParametes params) throws ServiceException {
        return restful.get(url, params, new RestfulOptions());
    }

    public RestfulResponse get(String url, RestfulParametes params, RestfulOptions options) throws ServiceException {
        return restful.get(url, params, options);
    }

    public RestfulResponse post(String url, RestfulParametes params) throws ServiceException {
        return restful.post(url, params, new RestfulOptions());
    }

    public RestfulResponse post(String url, RestfulParametes params, RestfulOptions options) throws ServiceException {
        return restful.post(url, params, options);
    }
}
