/*
 * Singleton that decides whether ring discovery may start and runs it on one background thread.
 * startRingDiscoverTask starts only when discovery, ring validation and export are all idle. It
 * sets the discovering flag, resets the result to true and submits a RingDiscoverTaskProcess; that
 * process clears the discovering flag when done and sets the result to false if it fails. Each
 * flag accessor locks on LOCK.
 */
package com.misara.srv.sysconfig.ring.task;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * <pre>
 * 功能描述：环发现开启判断，没有正在进行的发现、校验或导出时，提交发现环任务
 * </pre>
 * </p>
 */
public final class RingDiscoverTaskManager {

    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(RingDiscoverTaskManager.class);
    private static final RingDiscoverTaskManager instance = new RingDiscoverTaskManager();

    /**
     * discoverResult starts true and is reset to true at each start, so it reads false only after
     * a run that failed.
     */
    private boolean discovering = false;
    private boolean discoverResult = true;
    private boolean validringing;
    private boolean exportringing;


    /**
     * A single worker thread, so submitted discoveries run one at a time in submission order.
     */
    private ExecutorService singlePool = Executors.newSingleThreadExecutor();

    private final Object LOCK = new Object();

    private RingDiscoverTaskManager() {
    }

    public static RingDiscoverTaskManager getInstance() {
        return instance;
    }

    public void startRingDiscoverTask() {
        if (!isDiscovering() && !isValidringing() && !isExportringing()) {
            logger.warn("start Ring Discover Task");
            this.setDiscovering(true);
            // Reset before submitting, so a failure left over from an earlier run does not show
            // for the new one.
            this.setDiscoverResult(true);
            synchronized (LOCK) {
                singlePool.execute(new RingDiscoverTaskProcess());
            }
        } else {
            logger.warn("Ring Discovering!!!");
        }
    }

    public boolean isDiscovering() {
        synchronized (LOCK) {
            return discovering;
        }
    }

    public void setDiscovering(Boolean discovering) {
        synchronized (LOCK) {
            this.discovering = discovering;
        }
    }

    public boolean isDiscoverResult() {
        synchronized (LOCK) {
            return discoverResult;
        }
    }

    public void setDiscoverResult(boolean discoverResult) {
        synchronized (LOCK) {
            this.discoverResult = discoverResult;
        }
    }

    public boolean isValidringing() {
        synchronized (LOCK) {
            return validringing;
        }
    }

    public void setValidringing(boolean validringing) {
        synchronized (LOCK) {
            this.validringing = validringing;
        }
    }

    public boolean isExportringing() {
        synchronized (LOCK) {
            return exportringing;
        }
    }

    public void setExportringing(Boolean exportringing) {
        synchronized (LOCK) {
            this.exportringing = exportringing;
        }
    }
}
