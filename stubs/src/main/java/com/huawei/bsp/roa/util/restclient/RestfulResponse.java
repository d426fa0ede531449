/*
 * Stand-in for the platform REST client's response (com.huawei.bsp roa restclient): HTTP status and body text.
 */
package com.huawei.bsp.roa.util.restclient;

public class RestfulResponse {
    private final int status;

    private final String responseContent;

    public RestfulResponse(int status, String responseContent) {
        this.status = status;
        this.responseContent = responseContent;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    @Override
    public String toString() {
        return "RestfulResponse{status=" + status + ", content=" + responseContent + "}";
    }
}
