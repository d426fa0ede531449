/*
 * Delays and removes duplicate sync requests per resource type before handing them to
 * InvSyncBusinessImpl. offer places a timestamped Pipe on a bounded static queue unless one with
 * the same resType is already waiting. A single background thread, started by the constructor,
 * cycles through the queue, re-queuing each pipe until it is older than OVER_TIME and then putting
 * a SyncTaskBo into that type's queue in SYNC_TASK_QUEUE_MAP. The instance, and so the worker, is
 * created once during class initialization.
 */
package com.huawei.nce.inv.business.kafka.consumer;

import com.huawei.nce.inv.business.InvSyncBusinessImpl;
import com.huawei.nce.ring.model.bo.SyncTaskBo;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pipe queue
 *
 */
public final class SyncQueue {

    private static final Logger log = LoggerFactory.getLogger(SyncQueue.class);

    /**
     * Queue capacity 2 fits the two pipe types KafkaConsumer offers; once two distinct pipes are
     * waiting, offer rejects a third.
     */
    private static final int SUPPORT_RESTYPE_KIND = 2;

    /**
     * 同步管道超过2分钟(120000ms)后加入执行队列
     */
    private static final long OVER_TIME = 120000L;

    private static final long SLEEP_TIME = 10000L;

    private static BlockingQueue<Pipe> queue = new LinkedBlockingQueue<>(SUPPORT_RESTYPE_KIND);

    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    private static SyncQueue instance = new SyncQueue();


    /**
     * The worker loops forever on its single executor thread; take blocks while the queue is
     * empty, and an interrupt is only logged before the next take.
     */
    private SyncQueue() {
        executorService.execute(() -> {
            while (true) {
                try {
                    Pipe pipe = queue.take();
                    Thread.currentThread().setName("SyncQueue");
                    // Example: a pipe offered at t=0 and taken at 30 s gives 30000, not over
                    // 120000, so it is re-queued and the thread sleeps 10 s; it passes once more
                    // than 120 s have elapsed since the offer. The timestamp is set when the Pipe
                    // is created and duplicates are skipped, so the wait counts from the first
                    // offer.
                    if (System.currentTimeMillis() - pipe.getSyncTimeStamp() > OVER_TIME) {
                        add2ExecutorQueue(new SyncTaskBo("PTN", pipe.getResType()));
                        log.warn("take {} into prepare queue", pipe.getResType());
                    } else {
                        queue.offer(pipe);
                        Thread.sleep(SLEEP_TIME);
                    }
                } catch (InterruptedException e) {
                    log.warn("SyncQueue occur exception!");
                }
            }
        });
    }

    /**
     * Drops the task while InvSyncBusinessImpl marks its type as running; otherwise the per-type
     * queue, created with capacity 1 on first use, accepts at most one waiting task of each type.
     */
    private void add2ExecutorQueue(SyncTaskBo taskBo) {
        if (Objects.equals(InvSyncBusinessImpl.RES_RUNNING_MAP.get(taskBo.getSyncResType()), Boolean.TRUE)) {
            log.warn("task is running, the resType is {}", taskBo.getSyncResType());
            return;
        }

        BlockingQueue<SyncTaskBo> blockQueue = InvSyncBusinessImpl.SYNC_TASK_QUEUE_MAP
            .computeIfAbsent(taskBo.getSyncResType(), resType -> new ArrayBlockingQueue<>(1));
        if (blockQueue.offer(taskBo)) {
            log.warn("success add to prepare queue");
        } else {
            log.warn("prepare queue has same type, so skip!");
        }
    }

    public static SyncQueue getInstance() {
        return instance;
    }

    /**
     * Builds a Pipe stamped with the current time and enqueues it only if no equal pipe is waiting
     * and the queue has room; either failure is logged the same way.
     */
    public void offer(String resType) {
        Pipe pipe = new Pipe(resType);
        // contains relies on Pipe.equals, which compares resType only, so a newer request of a
        // waiting type is dropped.
        if (!queue.contains(pipe) && queue.offer(pipe)) {
            log.warn("success insert to sync queue");
        } else {
            log.warn("sync queue have same type resource! so skip!");
        }
    }

    /**
     * Queue entry pairing a resource type with the time it was first requested.
     */
    static class Pipe {
        private String resType;

        private long syncTimeStamp;

        Pipe(String resType) {
            this.resType = resType;
            this.syncTimeStamp = System.currentTimeMillis();
        }

        public String getResType() {
            return this.resType;
        }

        public long getSyncTimeStamp() {
            return this.syncTimeStamp;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public void setSyncTimeStamp(long syncTimeStamp) {
            this.syncTimeStamp = syncTimeStamp;
        }

        /**
         * Equality uses resType alone and ignores syncTimeStamp, so contains in offer finds a
         * waiting pipe of the same type.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Pipe)) {
                return false;
            }
            Pipe other = (Pipe)o;
            if (!other.canEqual(this)) {
                return false;
            }
            Object this$resType = this.getResType();
            Object other$resType = other.getResType();
            if (this$resType == null ? other$resType != null : !this$resType.equals(other$resType)) {
                return false;
            }
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof Pipe;
        }

        /**
         * Matches equals by hashing resType alone: 59 plus the string's hash, or 59 + 43 for a
         * null type.
         */
        @Override
        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $resType = this.getResType();
            result = result * 59 + ($resType == null ? 43 : $resType.hashCode());
            return result;
        }
    }
}
