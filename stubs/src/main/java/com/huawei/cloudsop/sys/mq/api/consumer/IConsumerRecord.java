/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.consumer;

public interface IConsumerRecord<K, V> {
    String topic();

    int partition();

    long offset();

    V value();
}
