/*
 * Creates pool threads named prefix-N, with N counting from 1 per factory instance; each thread
 * logs any uncaught exception and is non-daemon, so it keeps the JVM alive.
 */
package com.huawei.nce.roledetect.necollect.util;

import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

/**
 * 线程工厂
 *
 */
public class CollectThreadFactory implements ThreadFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(CollectThreadFactory.class);

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    /**
     * 构造函数
     *
     * @param namePrefixIn 线程名称前缀
     */
    public CollectThreadFactory(String namePrefixIn) {
        this.namePrefix = namePrefixIn;
    }

    @Override
    public Thread newThread(@Nonnull Runnable runnable) {
        // getAndIncrement is atomic, so concurrent calls never reuse a number; the pool's prefix
        // yields common.collect.thread-1, -2 and so on.
        Thread thread = new Thread(runnable, namePrefix + "-" + threadNumber.getAndIncrement());
        thread.setUncaughtExceptionHandler((Thread t, Throwable e) -> {
            LOGGER.error("newThread unexpected exceptions=", e);
        });
        // A new thread inherits the daemon flag of the thread that creates it, so the flag is
        // cleared here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
