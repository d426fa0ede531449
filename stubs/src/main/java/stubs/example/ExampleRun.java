/*
 * Stand-in for the platform hosting the ring service in the run examples of its MQ jobs (stubs.roledetect.NeAddExample,
 * stubs.invsync.NeAreaChangeExample): the in-memory message bus lives in one process, so an example starts the service
 * in its own process (RingServiceMain, settings as usual), does its step, stops the service and exits 0 when the step
 * saw its result, else 1. waitFor checks a result every second for at most the seconds of a setting.
 */
package stubs.example;

import com.huawei.cloudsop.ringservice.RingServiceMain;

import stubs.Settings;

public final class ExampleRun {
    private ExampleRun() {
    }

    /** The example's work against the started service; true when it saw the result it waited for. */
    public interface Step {
        boolean run(RingServiceMain service) throws Exception;
    }

    /** A result to wait for. */
    public interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Starts the service, runs the step, stops the service and exits (0 when the step saw its result, else 1).
     *
     * @param step the example's work
     * @throws Exception when the service cannot start or the step fails
     */
    public static void run(Step step) throws Exception {
        RingServiceMain service = RingServiceMain.start();
        boolean done;
        try {
            done = step.run(service);
        } finally {
            service.stop();
        }
        System.exit(done ? 0 : 1);
    }

    /**
     * Checks once a second until the check holds or the wait ends.
     *
     * @param key setting naming the longest wait in seconds
     * @param defaultSeconds the wait when the setting is absent
     * @param check the result waited for
     * @return whether the check held in time
     * @throws Exception when the check fails or the wait is interrupted
     */
    public static boolean waitFor(String key, int defaultSeconds, Check check) throws Exception {
        long end = System.currentTimeMillis() + Settings.getInt(key, defaultSeconds) * 1000L;
        while (!check.ok()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(1000);
        }
        return true;
    }
}
