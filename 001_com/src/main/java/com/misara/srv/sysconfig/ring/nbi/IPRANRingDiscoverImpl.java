/*
 * Runs one IPRAN ring discovery. It first starts a one-shot background cleanup of expired
 * inventory files. It then initialises the strategies, generates NE levels, discovers rings and
 * commits them, in that order.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeLevelStrategy;

import java.util.Timer;
import java.util.TimerTask;

import org.springframework.beans.factory.annotation.Autowired;

public class IPRANRingDiscoverImpl extends CommonRingDiscoverImpl {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(IPRANRingDiscoverImpl.class);

    @Autowired
    private IRingCommitter ringCommitter;

    @Override
    public void discoverRing() throws ServiceException {
        LOGGER.warn("start  discover IPrann Ring");
        long startTime = System.currentTimeMillis();
        // A daemon timer runs the cleanup once, after 1 ms, on its own thread in parallel with
        // discovery; cancelling in finally ends the timer thread even if the cleanup throws.
        final Timer timer = new Timer(true);
        timer.schedule(new CleanExpiredFilesTimerTask() {
            @Override
            public void run() {
                try {
                    super.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 1L);
        NeLevelStrategy neStrategy = new NeLevelStrategy();
        DiscoverStrategy ringStrategy = new DiscoverStrategy();

        // A failure in any of the four steps is logged and rethrown wrapped in ServiceException,
        // so the elapsed time below is logged only on success.
        try {
            initStrategy(neStrategy, ringStrategy);
            generateNeLevel(neStrategy);
            discoverRing(ringStrategy);
            ringCommitter.commitRing();
        } catch (Exception e) {
            LOGGER.error("IPRANN Ring Discover failed!");
            throw new ServiceException(e);
        }
        LOGGER.warn("finish  discover IPrann Ring, cost: {}ms", System.currentTimeMillis() - startTime);
    }

    static class CleanExpiredFilesTimerTask extends TimerTask {
        @Override
        public void run() {
            LOGGER.warn("start cleanExpiredFiles");
            InvFileFetcher.getInstance().cleanExpiredFiles();
        }
    }
}
