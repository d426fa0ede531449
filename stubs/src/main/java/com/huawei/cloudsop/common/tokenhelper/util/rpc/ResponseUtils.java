/*
 * Stand-in for the token-helper response helper (com.huawei.cloudsop common tokenhelper rpc): the body of a 2xx
 * response, else a ServiceException carrying the status.
 */
package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public final class ResponseUtils {
    private ResponseUtils() {
    }

    public static String transferResponse(RestfulResponse response) throws ServiceException {
        if (response == null) {
            throw new ServiceException("response is null");
        }
        if (response.getStatus() < 200 || response.getStatus() >= 300) {
            ServiceException e = new ServiceException("rest call failed, status " + response.getStatus() + ": "
                + response.getResponseContent());
            e.setHttpCode(response.getStatus());
            throw e;
        }
        return response.getResponseContent();
    }
}
