/*
 * Stand-in for the platform REST client factory (com.huawei.bsp roa restclient). Every client hands its calls to the
 * in-process dispatcher stubs.rest.RestRouter instead of HTTP: an unknown path answers 404.
 */
package com.huawei.bsp.roa.util.restclient;

import java.util.Map;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class RestfulFactory {
    private static final Restful ROUTED = new RoutedRestful();

    private RestfulFactory() {
    }

    /** The client of a scheme ("http", "https"): the same in-process client for each. */
    public static Restful getRestInstance(String protocol) {
        return ROUTED;
    }

    private static final class RoutedRestful implements Restful {
        @Override
        public RestfulResponse get(String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
            return call("GET", url, params);
        }

        @Override
        public RestfulResponse post(String url, RestfulParametes params, RestfulOptions options)
            throws ServiceException {
            return call("POST", url, params);
        }

        private static RestfulResponse call(String method, String url, RestfulParametes params)
            throws ServiceException {
            if (url == null || url.isEmpty()) {
                throw new ServiceException("no url for " + method);
            }
            Map<String, String> query = params == null ? null : params.getParamMap();
            String body = params == null ? null : params.getRawData();
            Map<String, String> headers = params == null ? null : params.getHeaderMap();
            RestReply reply = RestRouter.get().dispatch(method, url, query, body, headers);
            return new RestfulResponse(reply.status, reply.body);
        }
    }
}
