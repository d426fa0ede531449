/*
 * Queues inventory sync requests per resource type and runs them from a scheduled poll. sync puts
 * the request in the type's single-slot queue and returns the current task ID. polling takes the
 * head of each queue whose type is not running, sets the running flag, and starts either ring
 * discovery or a SyncTask around the handler bean named in RES_BEAN_MAP. SyncTask clears the flag
 * when it ends, which lets the next queued task of that type start.
 */
package com.huawei.nce.inv.business;

import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.huawei.nce.inv.business.factory.SimpleThreadFactory;
import com.huawei.nce.inv.business.handler.BaseHandler;
import com.huawei.nce.ring.model.bo.SyncTaskBo;
import com.huawei.nce.ring.model.dto.OssResponse;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskProcess;
import com.misara.srv.sysconfig.ring.utils.RingSrvUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class InvSyncBusinessImpl implements InvSyncBusiness {
    private static final MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();

    private static final int CORE_SIZE = 8;

    private static final int MAX_SIZE = 15;

    private static final int SLEEP_MILLISECOND = 60000;

    private static final int FINISHED = 100;

    /**
     * Each resource type holds at most one pending task.
     */
    private static final int MAX_QUEUE_SIZE = 1;


    /**
     * The pool grows to 8 threads, then fills this 5-slot queue, then grows to 15 threads; with 15
     * running and 5 waiting, the 21st submission is rejected.
     */
    private final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(5);


    private final ThreadFactory threadFactory = new SimpleThreadFactory("custom_inventory");

    private final ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, 10,
            TimeUnit.MINUTES, blockingQueue, threadFactory);

    @Resource
    private InvSyncProxy invSyncProxy;

    @Override
    @SuppressWarnings("unchecked")
    public OssResponse<String> sync(SyncTaskBo syncTaskBo) {
        String resType = syncTaskBo.getSyncResType();
        // A type whose flag is TRUE gets code 1 and no task ID; a missing flag counts as not
        // running.
        if (Objects.equals(RES_RUNNING_MAP.get(resType), Boolean.TRUE)) {
            return new OssResponse(1, "task is running, the resType is " + resType);
        }
        BlockingQueue<SyncTaskBo> blockQueue = SYNC_TASK_QUEUE_MAP.computeIfAbsent(resType, s -> new ArrayBlockingQueue<>(MAX_QUEUE_SIZE));
        // A new UUID is stored only when the task was queued; otherwise the existing ID is
        // returned, so two calls before the next poll both get the first call's UUID.
        if (!isQueueFull(syncTaskBo, blockQueue)) {
            LOGGER.warn("add task to BlockQueue success, resType is {}", resType);
            TASK_ID_MAP.put(resType, UUID.randomUUID().toString());
        }
        OssResponse<String> ossResponse = new OssResponse(0, "", TASK_ID_MAP.get(resType));
        LOGGER.warn("success to return ossResponse, the content is {}", ossResponse.toString());
        return ossResponse;
    }

    @Override
    @Scheduled(cron = "0/60 * *  * * ? ")
    public void polling() {
        LOGGER.warn("polling sync task......");
        //从队列获取待执行的任务
        for (Map.Entry<String, BlockingQueue<SyncTaskBo>> entry : SYNC_TASK_QUEUE_MAP.entrySet()) {
            BlockingQueue<SyncTaskBo> taskQueue = entry.getValue();
            if (taskQueue.isEmpty()) {
                continue;
            }
            SyncTaskBo taskBo = taskQueue.peek();
            if (Objects.isNull(taskBo)) {
                continue;
            }
            // peek did not remove the task, so it stays at the head and is retried on a later
            // poll.
            if (Objects.equals(RES_RUNNING_MAP.get(taskBo.getSyncResType()), Boolean.TRUE)) {
                LOGGER.warn("{} sync task is running", taskBo.getSyncResType());
                continue;
            }
            taskQueue.poll();
            // Marked running before dispatch; SyncTask clears the flag when it ends, or the catch
            // below when the pool rejects it.
            RES_RUNNING_MAP.put(taskBo.getSyncResType(), true);
            if ("Ring".equals(taskBo.getSyncResType())) {

                // If the domains include "ip", the Ring request ends at once with progress 100 and
                // no discovery. An empty list only clears the flag. Otherwise discovery starts,
                // unless one is already under way.
                List<String> domains = RingSrvUtil.getInstance().queryDomain();
                if (!domains.isEmpty()) {
                    if (domains.contains("ip")) {
                        LOGGER.warn("auto ring cannot be triggered by inventory, it may occur exception!");
                        RES_RUNNING_MAP.put("Ring", false);
                        invSyncProxy.progress(InvSyncBusiness.TASK_ID_MAP.get("Ring"), FINISHED, "Ring");
                    } else {
                        if (RingDiscoverTaskManager.getInstance().isDiscovering()) {
                            LOGGER.warn("Ring discovery in progress!");
                        }else {
                            handleRing(taskBo);
                        }
                    }

                } else {
                    LOGGER.error("[error][queryDomain failed!]");
                    RES_RUNNING_MAP.put("Ring", false);
                }



                // polling returns here, so map entries after Ring are not visited until the next
                // run.
                return;
            }
            String beanName = RES_BEAN_MAP.get(taskBo.getSyncResType());
            BaseHandler baseHandler = (BaseHandler) SpringContextUtils.getContext().getBean(beanName);
            try {
                // 执行任务
                String taskId = TASK_ID_MAP.get(taskBo.getSyncResType());
                poolExecutor.execute(new SyncTask(baseHandler, taskBo, taskId, invSyncProxy));
                // The scheduler thread then sleeps 60000 ms, so each non-Ring dispatch delays the
                // next map entry by a minute.
                Thread.sleep(SLEEP_MILLISECOND);
            } catch (RejectedExecutionException | InterruptedException e) {
                LOGGER.error("The Task of [{}] Can't Be Scheduled For Execution {}", taskBo.getSyncResType(), e);
                // Only a rejection clears the flag: after an interruption the task is already
                // submitted, and its SyncTask clears the flag itself.
                if (e instanceof RejectedExecutionException) {
                    RES_RUNNING_MAP.put(taskBo.getSyncResType(), false);
                }
            }
        }
    }

    /**
     * Returns true without adding when the queue already holds MAX_QUEUE_SIZE tasks. If another
     * caller fills the slot between the size check and the add, ArrayBlockingQueue.add throws
     * IllegalStateException, which also yields true.
     */
    private boolean isQueueFull(SyncTaskBo syncTaskBo, BlockingQueue<SyncTaskBo> blockQueue) {
        if (blockQueue.size() == MAX_QUEUE_SIZE) {
            LOGGER.warn("{}'s queue is full...", syncTaskBo.getSyncResType());
            return true;
        }
        try {
            blockQueue.add(syncTaskBo);
            return false;
        } catch (IllegalStateException e) {
            LOGGER.warn("{}'s queue is full！", syncTaskBo.getSyncType());
            return true;
        }
    }

    private void handleRing(SyncTaskBo taskBo){
        // 标记环发现进行中并提交发现任务
        try {
            // Both flags are set before submission, so a later poll sees discovery under way. On
            // rejection, discovering is reset, the Ring flag is cleared and progress 100 is
            // reported for the Ring task ID.
            RingDiscoverTaskManager.getInstance().setDiscovering(true);
            RingDiscoverTaskManager.getInstance().setDiscoverResult(true);
            poolExecutor.execute(new RingDiscoverTaskProcess());
        } catch (RejectedExecutionException e) {
            LOGGER.error("The Task of [{}] Can't Be Scheduled For Execution {}", taskBo.getSyncResType(), e);
            RingDiscoverTaskManager.getInstance().setDiscovering(false);
            RES_RUNNING_MAP.put("Ring", false);
            invSyncProxy.progress(InvSyncBusiness.TASK_ID_MAP.get("Ring"), FINISHED, "Ring");
        }
    }

    /**
     * Runs one handler commit on a pool thread and logs anything it throws, Throwable included.
     * The finally block always clears the type's running flag and reports progress 100, so a
     * failed sync is reported as finished like a successful one.
     */
    static class SyncTask implements Runnable {

        private final BaseHandler baseHandler;

        private final SyncTaskBo syncTaskBo;

        private final String taskId;

        @Override
        public void run() {
            try {
                // 提交任务
                baseHandler.commit(taskId);
            } catch (Throwable e) {
                LOGGER.warn("sync res[{}] fail", syncTaskBo.getSyncResType(), e);
            } finally {
                // 重置标志
                InvSyncBusiness.RES_RUNNING_MAP.put(syncTaskBo.getSyncResType(), false);
                invSyncProxy.progress(taskId, FINISHED, syncTaskBo.getSyncResType());
            }
        }

        public SyncTask(BaseHandler baseHandler, SyncTaskBo syncTaskBo, String taskId, InvSyncProxy invSyncProxy) {
            this.baseHandler = baseHandler;
            this.syncTaskBo = syncTaskBo;
            this.taskId = taskId;
            this.invSyncProxy = invSyncProxy;
        }

        private final InvSyncProxy invSyncProxy;
    }
}
