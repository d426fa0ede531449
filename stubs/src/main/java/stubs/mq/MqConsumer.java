/*
 * Stand-in implementation of the consumer of com.huawei.cloudsop.mq.api: a member of a consumer group of the in-memory broker
 * (subscription, partition assignment with rebalance callbacks, positions and commits), run by GroupConsumer.
 */
package stubs.mq;

import com.huawei.cloudsop.mq.api.common.TopicPartition;
import com.huawei.cloudsop.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRebalanceListener;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecord;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecords;
import com.huawei.cloudsop.mq.api.consumer.OffsetAndMetadata;
import com.huawei.cloudsop.mq.exception.MqException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * subscribe hands join the listener's two callbacks (none for a null listener), poll wraps fetch's
 * records in a batch, and commitSync commits each partition's OffsetAndMetadata offset.
 */
public final class MqConsumer<K, V> extends GroupConsumer<K, V, TopicPartition> implements IConsumer<K, V> {
    public MqConsumer(Map<String, Object> configs) {
        super(configs, TopicPartition::new);
    }

    @Override
    public void subscribe(List<String> topics, IConsumerRebalanceListener listener) throws MqException {
        join(topics, listener == null ? null : listener::onPartitionsRevoked,
            listener == null ? null : listener::onPartitionsAssigned);
    }

    @Override
    public IConsumerRecords<K, V> poll(long timeoutMs) {
        return new Recs<>(fetch(timeoutMs));
    }

    @Override
    public void commitSync(Map<TopicPartition, OffsetAndMetadata> offsets) {
        commit(offsets, tp -> new Broker.Partition(tp.topic(), tp.partition()), OffsetAndMetadata::offset);
    }

    private static final class Recs<K, V> extends Batch<IConsumerRecord<K, V>> implements IConsumerRecords<K, V> {
        Recs(Collection<? extends IConsumerRecord<K, V>> records) {
            super(records);
        }
    }
}
