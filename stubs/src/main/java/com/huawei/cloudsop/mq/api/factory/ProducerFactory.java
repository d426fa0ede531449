/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.api.factory;

import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;

import java.util.Map;

import stubs.mq.MqProducer;

public final class ProducerFactory {
    private static final ProducerFactory INSTANCE = new ProducerFactory();

    private ProducerFactory() {
    }

    public static ProducerFactory getInstance() {
        return INSTANCE;
    }

    /** A producer on the in-memory broker (raw, as callers cast or assign it); serializer settings are not needed. */
    @SuppressWarnings("rawtypes")
    public IProducer getProducer(Map<String, Object> configs) {
        return new MqProducer<>();
    }

    /** A record without a key. */
    public <K, V> IProducerRecord<K, V> createProducerRecord(String topic, V value) {
        return new MqProducer.Rec<>(topic, null, value);
    }
}
