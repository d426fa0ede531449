/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.factory;

import com.huawei.cloudsop.sys.mq.api.consumer.IConsumer;

import java.util.Map;

import stubs.mq.SysMqConsumer;

public final class ConsumerFactory extends AbstractConsumerFactory {
    private static final ConsumerFactory INSTANCE = new ConsumerFactory();

    private ConsumerFactory() {
    }

    public static AbstractConsumerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public <K, V> IConsumer<K, V> getConsumer(String mqName, Map<String, Object> configs) {
        return new SysMqConsumer<>(configs);
    }
}
