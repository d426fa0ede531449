/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.consumer;

import com.huawei.cloudsop.sys.mq.api.common.TopicPartition;

import java.util.List;
import java.util.Map;

public interface IConsumer<K, V> {
    void subscribe(List<String> topics, IConsumerRebalanceListener listener);

    IConsumerRecords<K, V> poll(long timeoutMs);

    void commit();

    void commitSync(Map<TopicPartition, OffsetAndMetadata> offsets);
}
