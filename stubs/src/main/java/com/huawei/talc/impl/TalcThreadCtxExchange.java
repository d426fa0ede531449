/*
 * Stand-in for the call-chain tracing library's per-thread trace context (com.huawei.talc.impl.TalcThreadCtxExchange).
 */
package com.huawei.talc.impl;

public class TalcThreadCtxExchange {
    private final String traceID;

    private final String spanID;

    private final String parentID;

    public TalcThreadCtxExchange(String traceID, String spanID, String parentID) {
        this.traceID = traceID;
        this.spanID = spanID;
        this.parentID = parentID;
    }

    public String getTraceID() {
        return traceID;
    }

    public String getSpanID() {
        return spanID;
    }

    public String getParentID() {
        return parentID;
    }
}
