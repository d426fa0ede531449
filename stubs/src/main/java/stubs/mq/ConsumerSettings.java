/*
 * Stand-in support for the message-bus client APIs: reads the Kafka-style consumer settings the project passes
 * ("group.id", "max.poll.records", "enable.auto.commit", "auto.offset.reset") and opens a member of the in-memory
 * broker with them. Without a committed offset a consumer starts at the earliest record (the broker only lives as
 * long as the process), unless "auto.offset.reset" is "latest".
 */
package stubs.mq;

import java.util.Map;

final class ConsumerSettings {
    private static final int DEFAULT_MAX_POLL_RECORDS = 500;

    private ConsumerSettings() {
    }

    static Broker.Member member(Map<String, Object> configs) {
        Object group = configs.get("group.id");
        Object max = configs.get("max.poll.records");
        Object autoCommit = configs.get("enable.auto.commit");
        Object reset = configs.get("auto.offset.reset");
        return Broker.get().member(group == null ? null : group.toString(),
            max == null ? DEFAULT_MAX_POLL_RECORDS : Integer.parseInt(max.toString().trim()),
            autoCommit == null || Boolean.parseBoolean(autoCommit.toString().trim()),
            reset == null || !"latest".equalsIgnoreCase(reset.toString().trim()));
    }
}
