/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.api.producer;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;

/** Told the outcome of one send, after the record reached the broker or failed. */
public abstract class IProducerCallback<K, V> {
    private final IProducerRecord<K, V> record;

    protected IProducerCallback(IProducerRecord<K, V> record) {
        this.record = record;
    }

    /**
     * @param metadata where the record was stored, null on failure
     * @param exception the failure, null on success
     * @param record the record sent
     */
    public abstract void onCompletion(IRecordMetadata metadata, Exception exception, IProducerRecord<K, V> record);
}
