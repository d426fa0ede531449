/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.api.producer;

import com.huawei.cloudsop.mq.exception.MqException;

public interface IProducer<K, V> {
    /** Sends the record; the callback is told the outcome after the send. */
    void send(IProducerRecord<K, V> record, IProducerCallback<K, V> callback) throws MqException;

    void close();
}
