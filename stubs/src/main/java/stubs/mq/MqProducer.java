/*
 * Stand-in implementation of the producer of com.huawei.cloudsop.mq.api: appends to the in-memory broker and then
 * tells the callback where the record went (or why it failed).
 */
package stubs.mq;

import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;
import com.huawei.cloudsop.mq.exception.MqException;

/**
 * send rejects a closed producer or a record without a topic, appends to the shared broker at
 * once, and calls the callback before returning with the stored record and no exception; close
 * only sets a flag.
 */
public final class MqProducer<K, V> implements IProducer<K, V> {
    private volatile boolean closed;

    @Override
    public void send(IProducerRecord<K, V> record, IProducerCallback<K, V> callback) throws MqException {
        if (closed) {
            throw new MqException("producer is closed");
        }
        if (record == null || record.topic() == null || record.topic().isEmpty()) {
            throw new MqException("record without a topic");
        }
        Broker.Record stored = Broker.get().send(record.topic(), record.key(), record.value());
        if (callback != null) {
            callback.onCompletion(new StoredRecord<>(stored), null, record);
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    /** A record to send. */
    public static final class Rec<K, V> implements IProducerRecord<K, V> {
        private final String topic;

        private final K key;

        private final V value;

        public Rec(String topic, K key, V value) {
            this.topic = topic;
            this.key = key;
            this.value = value;
        }

        @Override
        public String topic() {
            return topic;
        }

        @Override
        public K key() {
            return key;
        }

        @Override
        public V value() {
            return value;
        }

        @Override
        public String toString() {
            return topic + " " + key + "=" + value;
        }
    }
}
