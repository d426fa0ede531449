/*
 * Stand-in for the platform REST client interface (com.huawei.bsp roa restclient). A non-2xx answer is returned as a
 * response with its status; ServiceException means the call could not be made.
 */
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.remoteservice.exception.ServiceException;

public interface Restful {
    RestfulResponse get(String url, RestfulParametes restParametes, RestfulOptions options) throws ServiceException;

    RestfulResponse post(String url, RestfulParametes restParametes, RestfulOptions options) throws ServiceException;
}
