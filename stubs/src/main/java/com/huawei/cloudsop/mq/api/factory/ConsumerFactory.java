/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.api.factory;

import com.huawei.cloudsop.mq.api.consumer.IConsumer;

import java.util.Map;

import stubs.mq.MqConsumer;

public final class ConsumerFactory {
    private static final ConsumerFactory INSTANCE = new ConsumerFactory();

    private ConsumerFactory() {
    }

    public static ConsumerFactory getInstance() {
        return INSTANCE;
    }

    /** A consumer on the in-memory broker; see stubs.mq.ConsumerSettings for the settings read. */
    public <K, V> IConsumer<K, V> getConsumer(Map<String, Object> configs) {
        return new MqConsumer<>(configs);
    }
}
