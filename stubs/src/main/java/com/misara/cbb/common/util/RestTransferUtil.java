/*
 * Stand-in for the CBB REST transfer helper (com.misara.cbb.common.util.RestTransferUtil): request objects to JSON
 * text and JSON response text to objects, handed on to Jackson. A failure is a ServiceException.
 */
package com.misara.cbb.common.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.json.JsonSupport;

public final class RestTransferUtil {
    private RestTransferUtil() {
    }

    /**
     * The JSON text of a request object.
     *
     * @throws ServiceException when the object cannot be written as JSON
     */
    public static String tansferRequest(Object request) throws ServiceException {
        try {
            return JsonSupport.toJson(request);
        } catch (IllegalArgumentException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * The object read from a JSON response text.
     *
     * @throws ServiceException when the text is missing or does not parse
     */
    public static <T> T transferResponse(String json, Class<T> clazz) throws ServiceException {
        try {
            return JsonSupport.fromJson(json, clazz);
        } catch (IllegalArgumentException e) {
            throw new ServiceException(e);
        }
    }
}
