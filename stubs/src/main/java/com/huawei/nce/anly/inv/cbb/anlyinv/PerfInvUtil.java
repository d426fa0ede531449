/*
 * Stand-in for the analysis-inventory CBB's response check: a missing answer or a status other than 200 / 202 is a
 * ServiceException carrying the status.
 */
package com.huawei.nce.anly.inv.cbb.anlyinv;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public final class PerfInvUtil {
    private PerfInvUtil() {
    }

    public static void checkResponse(RestfulResponse response) throws ServiceException {
        if (response == null) {
            throw new ServiceException("response is null");
        }
        if (response.getStatus() != 200 && response.getStatus() != 202) {
            ServiceException e = new ServiceException("response status " + response.getStatus() + ": "
                + response.getResponseContent());
            e.setHttpCode(response.getStatus());
            throw e;
        }
    }
}
