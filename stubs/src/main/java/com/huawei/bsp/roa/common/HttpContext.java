/*
 * Stand-in for the platform REST framework's request context (com.huawei.bsp.roa.common.HttpContext): the servlet
 * request and response of the current call.
 */
package com.huawei.bsp.roa.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpContext {
    private final HttpServletRequest request;

    private final HttpServletResponse response;

    public HttpContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public HttpServletRequest getHttpServletRequest() {
        return request;
    }

    /** Sets a header of the response; nothing happens when there is no response. */
    public void setResponseHeader(String name, String value) {
        if (response != null) {
            response.setHeader(name, value);
        }
    }
}
