/*
 * Runs one full ring discovery on the manager's worker thread. It clears the IPRAN domain cache
 * and the PTN caches, then queries the network domains and runs PTN discovery when "ptn" is listed
 * and IPRAN discovery when "ip" is listed. Any Throwable sets the manager's result to false. The
 * finally block always clears the discovering flag, marks "Ring" as not running and reports
 * progress 100, so the inventory sync sees the task end even when discovery fails.
 */
package com.misara.srv.sysconfig.ring.task;

import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.inv.business.InvSyncBusinessImpl;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;
import com.misara.srv.sysconfig.ring.nbi.IPRANRingDiscoverImpl;
import com.misara.srv.sysconfig.ring.nbi.PTNRingDiscoverImpl;
import com.misara.srv.sysconfig.ring.utils.RingSrvUtil;

import java.util.List;

/** 发现环处理任务 */
public class RingDiscoverTaskProcess implements Runnable {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingDiscoverTaskProcess.class);
    private static final int PROGRESS_FINISH = 100;
    /**
     * Both beans are fetched from the Spring context when this object is built, so the context
     * must be ready before the manager creates the task.
     */
    private final PTNRingDiscoverImpl ptnRingDiscover =
            (PTNRingDiscoverImpl) SpringContextUtils.getContext().getBean("ptnRingDiscover");
    private final IPRANRingDiscoverImpl ipranRingDiscover =
            (IPRANRingDiscoverImpl) SpringContextUtils.getContext().getBean("ipranRingDiscover");
    private final InvSyncProxy invSyncProxy = new InvSyncProxy();

    @Override
    public void run() {
        try {
            LOGGER.warn("=========Ring discover start=========");
            CacheFacade.getInstance("IPRAN").clearDomainCache();
            CacheFacade.getInstance("PTN").clearAllCacheExcludeIPRANForInit();

            List<String> domains = RingSrvUtil.getInstance().queryDomain();
            LOGGER.warn("[Ring]success to query domainTypes:{}", domains);
            // An empty domain list only logs an error; no discovery runs and the result stays
            // true.
            if (!domains.isEmpty()) { //存在ptn或者ip才发现
                if (domains.contains("ptn")) {
                    ptnRingDiscover.discoverRing();
                }
                if (domains.contains("ip")) {
                    ipranRingDiscover.discoverRing();
                }
            } else {
                LOGGER.error("[error][queryDomain cant know domain,so cant execute ring discover]");
            }
            LOGGER.warn("=========Ring discover finished=========");
        } catch (Throwable e) {
            RingDiscoverTaskManager.getInstance().setDiscoverResult(false);
            LOGGER.error("Discover Ring Task failed! {}", e);
        } finally {
            RingDiscoverTaskManager.getInstance().setDiscovering(false);
            InvSyncBusinessImpl.RES_RUNNING_MAP.put("Ring", false);
            this.invSyncProxy.progress(InvSyncBusiness.TASK_ID_MAP.get("Ring"), PROGRESS_FINISH, "Ring");
        }
    }
}
