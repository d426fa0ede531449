/*
 * Stand-in for the platform's raw-inventory ingestion service, which consumes the topic NCE_Anly_Inv_Raw into the
 * inventory. Every message appended to that topic of the in-memory broker ({action: add|modify|delete, changeTime,
 * className: "<OWNER>.<ResType>", taskID, objList: [rows]}) is applied to the in-memory inventory store on the
 * sender's thread: the resource type is the part of className after the first dot; add and modify upsert each row by
 * its key (InventoryStore.keyOf), delete deletes the rows of those keys. A row without a key, or a message that
 * cannot be read, is logged and skipped.
 */
package stubs.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.mq.Broker;

public final class RawInventoryIngest {
    /** The topic the ingestion consumes. */
    public static final String TOPIC = "NCE_Anly_Inv_Raw";

    private static final Logger LOGGER = LoggerFactory.getLogger(RawInventoryIngest.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private RawInventoryIngest() {
    }

    /** Consumes the topic of this broker from its next record on. */
    public static void register(Broker broker) {
        broker.listen(TOPIC, RawInventoryIngest::apply);
    }

    /** Applies one message of the topic to the inventory store. */
    static void apply(Broker.Record record) {
        JsonNode message;
        try {
            Object value = record.value();
            message = value instanceof String ? MAPPER.readTree((String) value) : MAPPER.valueToTree(value);
        } catch (Exception e) {
            LOGGER.warn("raw inventory message {} is not JSON, skipped: {}", record, e.getMessage());
            return;
        }
        String className = message.path("className").asText("");
        String action = message.path("action").asText("");
        int dot = className.indexOf('.');
        if (dot < 0 || dot == className.length() - 1) {
            LOGGER.warn("raw inventory message without <owner>.<type> className, skipped: {}", record);
            return;
        }
        String resType = className.substring(dot + 1);
        if (!"add".equals(action) && !"modify".equals(action) && !"delete".equals(action)) {
            LOGGER.warn("raw inventory message of unknown action '{}', skipped: {}", action, record);
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode node : message.path("objList")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = node.isObject() ? MAPPER.convertValue(node, Map.class) : null;
            if (row == null || InventoryStore.keyOf(row) == null) {
                LOGGER.warn("{} row of {} without res_ins_id, uuid or resId skipped: {}", action, className, row);
            } else {
                rows.add(row);
            }
        }
        InventoryStore store = InventoryStore.get();
        if ("delete".equals(action)) {
            List<String> keys = new ArrayList<>();
            rows.forEach(row -> keys.add(InventoryStore.keyOf(row)));
            store.delete(resType, keys);
        } else {
            rows.forEach(row -> store.upsert(resType, row));
        }
        LOGGER.info("raw inventory {} of {} rows of {} (task {}) applied", action, rows.size(), resType,
            message.path("taskID").asText());
    }
}
