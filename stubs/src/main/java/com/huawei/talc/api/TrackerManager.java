/*
 * Stand-in for the call-chain tracing library's manager (com.huawei.talc.api.TrackerManager).
 */
package com.huawei.talc.api;

public interface TrackerManager {
    /** A new tracker for one span; client true for an outgoing call, false for a served one. */
    Tracker createTracker(boolean client);

    /** Whether tracing is on. */
    boolean enableTracker();
}
