/*
 * Creates numbered threads for an executor and attaches a handler to each that logs the full stack
 * trace of any exception that ends the thread. Each factory instance keeps its own counter.
 */
package com.huawei.nce.roledetect.common;

import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogExceptionStackThreadFactory implements ThreadFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(LogExceptionStackThreadFactory.class);

    private final String threadNamePrefix;

    private final AtomicInteger idGenerator;

    public LogExceptionStackThreadFactory(String threadNamePrefix) {
       this.threadNamePrefix = threadNamePrefix;
       // Numbering starts at 1, so a prefix of "worker-" gives "worker-1", then "worker-2".
       // getAndIncrement keeps ids unique when threads are created concurrently.
       this.idGenerator = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        int id = idGenerator.getAndIncrement();
        String threadName = threadNamePrefix + id;
        thread.setName(threadName);

        // The trace is written into a string so the whole stack reaches the log as one message
        // argument rather than going to standard error.
        thread.setUncaughtExceptionHandler((th, ex) -> {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String stackTrace = sw.toString();
            LOGGER.error("unknown exception happened, thread will exited. thread: {}, exception: {}", th.getName(),
                    stackTrace);
        });

        LOGGER.info("{} is created.", threadName);
        return thread;
    }
}
