/*
 * Eagerly created singleton holding one integer status that starts at NO_DISCOVERY_SESSION;
 * getStatus and setStatus read and overwrite it, and setStatus accepts any int, not only the two
 * constants declared here.
 */
package com.misara.srv.sysconfig.ring.common;

public final class  RingStateTracker {
    public static final int NO_DISCOVERY_SESSION = 0;

    public static final int DISCOVERY_IN_PROGRESS = 1;

    private int ringStatusTracker;

    private static RingStateTracker instance = new RingStateTracker();

    public int getStatus() {
        return ringStatusTracker;
    }

    public void setStatus(int status) {
        ringStatusTracker = status;
    }

    public static RingStateTracker getInstance() {
        return instance;
    }

    private RingStateTracker() {
        ringStatusTracker = NO_DISCOVERY_SESSION;
    }
}
