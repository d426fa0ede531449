/*
 * Holds one process-wide executor for collection tasks behind an eager singleton; since the
 * executor is static, every caller of getService shares the same five core and at most eight
 * threads.
 */
package com.huawei.nce.roledetect.necollect.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池单例实现
 *
 */
public final class CollectTaskThreadPool {
    private static final CollectTaskThreadPool INSTANCE = new CollectTaskThreadPool();

    private static final int QUEUE_CAPACITY = 1000;

    // 初始线程数
    private static final int CORE_POOL_SIZE = 5;

    // 线程池最大线程数
    private static final int MAXIMUM_POOL_SIZE = 8;

    // 线程池线程闲时生存时间
    private static final int THREAD_TTL = 0;

    /**
     * Threads beyond the five core ones start only once the 1000-slot queue is full, after which a
     * further submit throws RejectedExecutionException under the default policy; a zero idle time
     * ends those extra threads as soon as they go idle.
     */
    private static final ExecutorService SERVICE =
            new ThreadPoolExecutor(CORE_POOL_SIZE, // 核心线程数
                    MAXIMUM_POOL_SIZE, // 最大线程数
                    THREAD_TTL, // 空闲线程存活时间
                    TimeUnit.MILLISECONDS, // 时间单位
                    new LinkedBlockingQueue<>(QUEUE_CAPACITY), // 阻塞队列
                    new CollectThreadFactory("common.collect.thread")); // 线程工厂

    private CollectTaskThreadPool() {
    }

    /**
     * getInstance
     *
     * @return CollectTaskThreadPool
     */
    public static CollectTaskThreadPool getInstance() {
        return INSTANCE;
    }

    public ExecutorService getService() {
        return SERVICE;
    }

}
