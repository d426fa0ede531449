/*
 * Stand-in support for the consumers of both message-bus client APIs (MqConsumer for com.huawei.cloudsop.mq.api,
 * SysMqConsumer for com.huawei.cloudsop.sys.mq.api): a member of a consumer group of the in-memory broker
 * (subscription, partition assignment with rebalance callbacks, positions and commits). Each API's consumer only
 * turns partitions, records and offsets into and out of its own types.
 */
package stubs.mq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToLongFunction;

abstract class GroupConsumer<K, V, P> {
    private final Broker.Member member;

    private final BiFunction<String, Integer, P> toApi;

    /**
     * @param configs the consumer settings (ConsumerSettings)
     * @param toApi makes the API's topic partition
     */
    GroupConsumer(Map<String, Object> configs, BiFunction<String, Integer, P> toApi) {
        this.member = ConsumerSettings.member(configs);
        this.toApi = toApi;
    }

    /** Joins the group for the topics; a rebalance tells revoked and assigned partitions (a null call: not told). */
    final void join(List<String> topics, Consumer<Collection<P>> revoked, Consumer<Collection<P>> assigned) {
        member.subscribe(topics, new Broker.RebalanceHook() {
            @Override
            public void revoked(Collection<Broker.Partition> partitions) {
                if (revoked != null) {
                    revoked.accept(toApi(partitions));
                }
            }

            @Override
            public void assigned(Collection<Broker.Partition> partitions) {
                if (assigned != null) {
                    assigned.accept(toApi(partitions));
                }
            }
        });
    }

    private List<P> toApi(Collection<Broker.Partition> partitions) {
        List<P> list = new ArrayList<>();
        for (Broker.Partition partition : partitions) {
            list.add(toApi.apply(partition.topic(), partition.partition()));
        }
        return list;
    }

    /** The records of one poll, each a record of both APIs. */
    final List<StoredRecord<K, V>> fetch(long timeoutMs) {
        List<StoredRecord<K, V>> list = new ArrayList<>();
        for (Broker.Record stored : member.poll(timeoutMs)) {
            list.add(new StoredRecord<>(stored));
        }
        return list;
    }

    public void commit() {
        member.commit();
    }

    /** Commits the given offsets (next offset to read), read out of the API's partition and offset types. */
    final <O> void commit(Map<P, O> offsets, Function<P, Broker.Partition> partition, ToLongFunction<O> offset) {
        Map<Broker.Partition, Long> map = new HashMap<>();
        offsets.forEach((tp, om) -> map.put(partition.apply(tp), offset.applyAsLong(om)));
        member.commit(map);
    }

    public void close() {
        member.close();
    }

    /** The records of one poll, for the API's records type. */
    static class Batch<R> {
        private final List<R> records;

        Batch(Collection<? extends R> records) {
            this.records = new ArrayList<>(records);
        }

        public int count() {
            return records.size();
        }

        public boolean isEmpty() {
            return records.isEmpty();
        }

        public List<R> records() {
            return records;
        }
    }
}
