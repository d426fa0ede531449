/*
 * Declares the inventory sync contract and the process-wide state its implementation shares. That
 * state is a set of concurrent maps keyed by resource type, holding handler bean names, running
 * flags, pending-task queues and current task IDs. As interface fields they are static, so every
 * implementation shares them.
 */
package com.huawei.nce.inv.business;

import com.huawei.nce.ring.model.bo.SyncTaskBo;
import com.huawei.nce.ring.model.dto.OssResponse;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public interface InvSyncBusiness {
    Map<String, String> RES_BEAN_MAP = new ConcurrentHashMap<>();

    Map<String, Boolean> RES_RUNNING_MAP = new ConcurrentHashMap<>();

    Map<String, BlockingQueue<SyncTaskBo>> SYNC_TASK_QUEUE_MAP = new ConcurrentHashMap<>();

    Map<String, String> TASK_ID_MAP = new ConcurrentHashMap<>();

    /**
     * 同步获取taskId
     *
     * @param syncTaskBo 同步任务
     * @return 包含taskId的响应
     */
    OssResponse<?> sync(SyncTaskBo syncTaskBo);

    /**
     * 轮询同步任务
     */
    void polling();
}
