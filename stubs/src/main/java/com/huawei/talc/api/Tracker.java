/*
 * Stand-in for the call-chain tracing library's span tracker (com.huawei.talc.api.Tracker).
 */
package com.huawei.talc.api;

public interface Tracker {
    /** Starts the span of a call; the span's ids become the current thread's trace context. */
    void begin(TrackerContext context, AppPoint appPoint, String scheme, String uri, String operation, String method);

    /** Ends the span with its result and status code and records it. */
    void end(boolean success, int status);
}
