/*
 * Stand-in for the call-chain tracing library's factory (com.huawei.talc.api.TrackerFactory).
 */
package com.huawei.talc.api;

import com.huawei.talc.impl.TalcMgr;

public final class TrackerFactory {
    private TrackerFactory() {
    }

    public static TrackerManager getTrackerManager() {
        return TalcMgr.getInstance();
    }
}
