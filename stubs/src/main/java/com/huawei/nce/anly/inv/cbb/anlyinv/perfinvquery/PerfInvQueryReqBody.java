/*
 * Stand-in for the analysis-inventory CBB's V2 request to send: the URL to post to and the JSON request body object.
 */
package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

public class PerfInvQueryReqBody {
    private final String url;

    private final Object request;

    public PerfInvQueryReqBody(String url, Object request) {
        this.url = url;
        this.request = request;
    }

    public String getUrl() {
        return url;
    }

    public Object getRequest() {
        return request;
    }
}
