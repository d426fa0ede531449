/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.api.common;

import java.util.Objects;

public final class TopicPartition {
    private final String topic;

    private final int partition;

    public TopicPartition(String topic, int partition) {
        this.topic = topic;
        this.partition = partition;
    }

    public String topic() {
        return topic;
    }

    public int partition() {
        return partition;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TopicPartition && Objects.equals(((TopicPartition) other).topic, topic)
            && ((TopicPartition) other).partition == partition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(topic, partition);
    }

    @Override
    public String toString() {
        return topic + "-" + partition;
    }
}
