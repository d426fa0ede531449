/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.kafka.producer): sends rows to a Kafka topic, here the in-memory
 * broker stubs.mq.Broker, one message per row with the row as JSON text and no key. Only the members the project's
 * plug-ins use.
 */
package com.huawei.sqm.odae.plugin.kafka.producer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import stubs.mq.Broker;

public final class KafkaSaver {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private KafkaSaver() {
    }

    /**
     * @param kafkaConf producer settings (the in-memory broker needs none)
     * @param topic the topic
     * @param rows the rows to send
     */
    public static void save(Map<String, Object> kafkaConf, String topic, List<Map<String, Object>> rows) {
        if (rows == null) {
            return;
        }
        for (Map<String, Object> row : rows) {
            try {
                Broker.get().send(topic, null, MAPPER.writeValueAsString(row));
            } catch (JsonProcessingException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
