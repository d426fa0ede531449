/*
 * Rejection policy for thread pools that only logs a warning naming this handler, the rejected
 * task and the executor. The task is not run, and no exception reaches the code that submitted it.
 */
package com.huawei.nce.roledetect.common;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoledetectRejectedExecutionHandler implements RejectedExecutionHandler {
    /** log */
    private static final Logger LOGGER = LoggerFactory.getLogger(RoledetectRejectedExecutionHandler.class);

    /**
     * Set once by the constructor and used only to tell pools apart in the warning.
     */
    private String name;



    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LOGGER.warn("{} can not handle the thread {} rejected from {}", name, r.toString(), executor.toString());
    }

    public RoledetectRejectedExecutionHandler(String name) {
        this.name = name;
    }
}
