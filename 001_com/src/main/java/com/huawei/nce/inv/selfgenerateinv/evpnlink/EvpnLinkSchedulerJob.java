/*
 * Once Spring constructs this component, it starts a repeating job that runs one EVPN link
 * incremental sync every 15 minutes. Each run gets a fresh ID as its task ID and a new
 * EvpnLinkIncrSync instance, so no state carries over between runs.
 */
package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class EvpnLinkSchedulerJob {

    private static final Logger LOG = OssLogFactory.getLogger(EvpnLinkSchedulerJob.class);

    /**
     * Static and single-threaded, so runs never overlap; a run that takes longer than 15 minutes
     * delays the next one.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    /**
     * Check the data every 15 minutes
     */
    @PostConstruct
    public void init() {
        // The first run starts 15 minutes after startup (setting evpnlink.incr.firstDelayMinutes).
        // An exception escaping a run cancels all later runs.
        SCHEDULED_EXECUTOR.scheduleAtFixedRate(this::startIncreaseCollector,
                Long.getLong("evpnlink.incr.firstDelayMinutes", 15),
                15,
                TimeUnit.MINUTES);
    }

    private void startIncreaseCollector() {
        String taskUuid = new IDGenerator().createID();
        LOG.error("start EVPNLink increase inv, taskuuid is: {}", taskUuid);
        EvpnLinkIncrSync incrSync = new EvpnLinkIncrSync(taskUuid);
        incrSync.run();
    }
}
