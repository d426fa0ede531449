/*
 * Stand-in for the CBB REST helper (com.misara.cbb common resthelper): static calls through the in-process client.
 */
package com.misara.cbb.common.resthelper;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public final class RestfulProxy {
    private RestfulProxy() {
    }

    public static RestfulResponse get(String url, RestfulParametes params) throws ServiceException {
        return get(url, params, new RestfulOptions());
    }

    public static RestfulResponse get(String url, RestfulParametes params, RestfulOptions options)
        throws ServiceException {
        return RestfulFactory.getRestInstance("https").get(url, params, options);
    }

    public static RestfulResponse post(String url, RestfulParametes params) throws ServiceException {
        return post(url, params, new RestfulOptions());
    }

    public static RestfulResponse post(String url, RestfulParametes params, RestfulOptions options)
        throws ServiceException {
        return RestfulFactory.getRestInstance("https").post(url, params, options);
    }
}
