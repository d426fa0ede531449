/*
 * Starts the three role detection jobs when Spring creates this bean and stops them when it is
 * destroyed. The full detection runs once, and the new-device detection runs at once and then one
 * day after each run ends, both on a two-thread scheduled pool. The real-time consumer gets its
 * own single thread.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.nce.roledetect.common.LogExceptionStackThreadFactory;
import com.huawei.nce.roledetect.common.RoledetectRejectedExecutionHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 网元角色自动识别调度组件
 */
@Service
public class AutoDetectScheduler {
    /**
     * Two core threads let the one-off full detection and the daily run proceed at the same time.
     */
    private static final int MINTHREADNUM = 2;

    private static final String NAME = "RoleDetectExecutor";

    private final ThreadFactory threadFactory = new LogExceptionStackThreadFactory(NAME);


    private final ScheduledThreadPoolExecutor scheExecutor =
            new ScheduledThreadPoolExecutor(MINTHREADNUM, threadFactory,
                    new RoledetectRejectedExecutionHandler(NAME));

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Autowired
    private NewDevDetectProcessor newDevDetectProcessor;

    @Autowired
    private InitDetectProcessor initDetectProcessor;

    @Autowired
    private RealTimeDetectConsumer realTimeDetectConsumer;


    @PostConstruct
    public void start() {
        // 提交全量识别任务
        scheExecutor.execute(initDetectProcessor);

        // 提交增量定时任务
        scheExecutor.scheduleWithFixedDelay(newDevDetectProcessor, 0, 1, TimeUnit.DAYS);

        // 提交实时识别任务
        executorService.execute(realTimeDetectConsumer);
    }

    @PreDestroy
    private void stop() {
        // shutdownNow interrupts running tasks and drops pending ones, including the next daily
        // run.
        scheExecutor.shutdownNow();
        executorService.shutdownNow();
    }
}
