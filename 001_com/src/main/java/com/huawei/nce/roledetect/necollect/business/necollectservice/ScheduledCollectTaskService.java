/*
 * Contract for a scheduled collection job, implemented by the config collect service.
 */
package com.huawei.nce.roledetect.necollect.business.necollectservice;

public interface ScheduledCollectTaskService {

    /**
     * start collect data
     */
    void startScheduledCollect();
}
