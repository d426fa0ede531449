/*
 * Starts the inventory consumer once Spring has injected it: launch hands the KafkaConsumer bean
 * to a single-thread executor. Its blocking subscribe-and-poll loop then runs on that thread and
 * does not hold up bean initialization.
 */
package com.huawei.nce.inv.business.kafka.consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Inventory consumer launcher
 */
@Component
public class SynchronizeLauncher {
    private static final Logger LOGGER = LoggerFactory.getLogger(SynchronizeLauncher.class);

    private static ExecutorService inventoryExecutor = Executors.newSingleThreadExecutor();

    @Autowired
    private KafkaConsumer kafkaConsumer;

    /**
     * init after bean property
     */
    @PostConstruct
    public void launch() {
        LOGGER.warn("Begin to start consumer.");
        // KafkaConsumer.run never returns on success, so it occupies this executor's only thread
        // for good.
        inventoryExecutor.execute(kafkaConsumer);
    }
}
