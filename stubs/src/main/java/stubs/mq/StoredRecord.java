/*
 * Stand-in support for the message-bus client APIs: a record of the in-memory broker seen as the consumed record of
 * both consumer APIs (com.huawei.cloudsop.mq.api and com.huawei.cloudsop.sys.mq.api) and as the producer's record
 * metadata (where the record went).
 */
package stubs.mq;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;

final class StoredRecord<K, V> implements com.huawei.cloudsop.mq.api.consumer.IConsumerRecord<K, V>,
    com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRecord<K, V>, IRecordMetadata {
    private final Broker.Record stored;

    StoredRecord(Broker.Record stored) {
        this.stored = stored;
    }

    @Override
    public String topic() {
        return stored.topic();
    }

    @Override
    public int partition() {
        return stored.partition();
    }

    @Override
    public long offset() {
        return stored.offset();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K key() {
        return (K) stored.key();
    }

    @Override
    @SuppressWarnings("unchecked")
    public V value() {
        return (V) stored.value();
    }
}
