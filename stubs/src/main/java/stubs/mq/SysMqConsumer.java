/*
 * Stand-in implementation of the consumer of com.huawei.cloudsop.sys.mq.api: a member of a consumer group of the in-memory broker
 * (subscription, partition assignment with rebalance callbacks, positions and commits).
 */
package stubs.mq;

import com.huawei.cloudsop.sys.mq.api.common.TopicPartition;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRebalanceListener;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRecord;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRecords;
import com.huawei.cloudsop.sys.mq.api.consumer.OffsetAndMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SysMqConsumer<K, V> implements IConsumer<K, V> {
    private final Broker.Member member;

    public SysMqConsumer(Map<String, Object> configs) {
        this.member = ConsumerSettings.member(configs);
    }

    @Override
    public void subscribe(List<String> topics, IConsumerRebalanceListener listener) {
        member.subscribe(topics, new Broker.RebalanceHook() {
            @Override
            public void revoked(Collection<Broker.Partition> partitions) {
                if (listener != null) {
                    listener.onPartitionsRevoked(toApi(partitions));
                }
            }

            @Override
            public void assigned(Collection<Broker.Partition> partitions) {
                if (listener != null) {
                    listener.onPartitionsAssigned(toApi(partitions));
                }
            }
        });
    }

    private static List<TopicPartition> toApi(Collection<Broker.Partition> partitions) {
        List<TopicPartition> list = new ArrayList<>();
        for (Broker.Partition partition : partitions) {
            list.add(new TopicPartition(partition.topic(), partition.partition()));
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public IConsumerRecords<K, V> poll(long timeoutMs) {
        List<IConsumerRecord<K, V>> list = new ArrayList<>();
        for (Broker.Record stored : member.poll(timeoutMs)) {
            list.add(new Rec<>(stored.topic(), stored.partition(), stored.offset(), (K) stored.key(),
                (V) stored.value()));
        }
        return new Recs<>(list);
    }

    @Override
    public void commit() {
        member.commit();
    }

    @Override
    public void commitSync(Map<TopicPartition, OffsetAndMetadata> offsets) {
        Map<Broker.Partition, Long> map = new HashMap<>();
        offsets.forEach((tp, om) -> map.put(new Broker.Partition(tp.topic(), tp.partition()), om.offset()));
        member.commit(map);
    }

    @Override
    public void close() {
        member.close();
    }

    private static final class Recs<K, V> implements IConsumerRecords<K, V> {
        private final List<IConsumerRecord<K, V>> records;

        Recs(List<IConsumerRecord<K, V>> records) {
            this.records = records;
        }

        @Override
        public int count() {
            return records.size();
        }

        @Override
        public boolean isEmpty() {
            return records.isEmpty();
        }

        @Override
        public List<IConsumerRecord<K, V>> records() {
            return records;
        }
    }

    private static final class Rec<K, V> implements IConsumerRecord<K, V> {
        private final String topic;

        private final int partition;

        private final long offset;

        private final K key;

        private final V value;

        Rec(String topic, int partition, long offset, K key, V value) {
            this.topic = topic;
            this.partition = partition;
            this.offset = offset;
            this.key = key;
            this.value = value;
        }

        @Override
        public String topic() {
            return topic;
        }

        @Override
        public int partition() {
            return partition;
        }

        @Override
        public long offset() {
            return offset;
        }

        @Override
        public K key() {
            return key;
        }

        @Override
        public V value() {
            return value;
        }
    }
}
