/*
 * Stand-in for the call-chain tracing library's incoming trace context (com.huawei.talc.api.TrackerContext).
 */
package com.huawei.talc.api;

public class TrackerContext {
    private String traceID;

    private String spanID;

    private String parentID;

    private boolean sampling;

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public String getSpanID() {
        return spanID;
    }

    public void setSpanID(String spanID) {
        this.spanID = spanID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setSampling(boolean sampling) {
        this.sampling = sampling;
    }
}
