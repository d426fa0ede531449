/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.consumer;

import com.huawei.cloudsop.sys.mq.api.common.TopicPartition;

import java.util.Collection;

public interface IConsumerRebalanceListener {
    void onPartitionsRevoked(Collection<TopicPartition> partitions);

    void onPartitionsAssigned(Collection<TopicPartition> partitions);
}
