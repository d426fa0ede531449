/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.consumer;

import java.util.List;

public interface IConsumerRecords<K, V> {
    int count();

    boolean isEmpty();

    List<IConsumerRecord<K, V>> records();
}
