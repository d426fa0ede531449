/*
 * Runs PTN ring discovery as three steps inherited from CommonRingDiscoverImpl, which initialise,
 * run and finalise the L2 link ring algorithm, and reports progress of 5, 30 and 60 on the Ring
 * sync task between them.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

public class PTNRingDiscoverImpl extends CommonRingDiscoverImpl {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(PTNRingDiscoverImpl.class);

    @Override
    public void discoverRing() throws ServiceException {
        LOGGER.warn("start  discover PTN Ring");
        // The task ID comes from the shared map keyed by "Ring", and all progress is reported
        // against it.
        String taskId = InvSyncBusiness.TASK_ID_MAP.get("Ring");
        InvSyncProxy invSyncProxy = new InvSyncProxy();

        try {
            invSyncProxy.progress(taskId, 5, "Ring");
            initL2LinkRingAlgo();
            invSyncProxy.progress(taskId, 30, "Ring");

            doL2LinkRingAlgo();
            invSyncProxy.progress(taskId, 60, "Ring");

            finalizeL2LinkRingAlgo();
        } catch (ServiceException e) {
            // A failing step stops the remaining steps; the error is logged and rethrown, so the
            // finish log is not written.
            LOGGER.error("PTN Ring Discover failed");
            throw e;
        }
        LOGGER.warn("finish  discover PTN Ring");
    }
}
