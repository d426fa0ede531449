/*
 * Creates named threads, daemon or not, for executors.
 */
package com.huawei.nce.inv.business.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories and advanced per thread. A factory named sync makes pool-1-sync-1,
     * then pool-2-sync-2, and the next factory's first thread takes pool number 3.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private static final String POOL_PREFIX = "pool";
    private final String name;
    private final boolean daemon;

    public SimpleThreadFactory(String name) {
        this.name = name;
        this.daemon = false;
    }

    public SimpleThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        String threadName = POOL_PREFIX + '-' + POOL_NUMBER.getAndIncrement() + '-' + name + '-' + threadNumber.getAndIncrement();
        Thread t = new Thread(r,threadName);
        t.setDaemon(daemon);
        return t;
    }
}
