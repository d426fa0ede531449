/*
 * Stand-in for the platform REST client's response (com.huawei.bsp roa restclient): HTTP status and body text.
 */
package com.huawei.bsp.roa.util.restclient;

public class RestfulResponse {
    private int status = -1;

    private String responseContent;

    public RestfulResponse() {
    }

    public RestfulResponse(int status, String responseContent) {
        this.status = status;
        this.responseContent = responseContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    @Override
    public String toString() {
        return "RestfulResponse{status=" + status + ", content=" + responseContent + "}";
    }
}
