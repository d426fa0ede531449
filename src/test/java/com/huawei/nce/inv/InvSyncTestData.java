/*
 * Starts the shared service, loads the inventory seed files and rebuilds the collector database,
 * then gives the sync tests helpers over what reached RAW_TOPIC. Callers run seed first, typically
 * in @BeforeAll, and then read messages through messages, narrow them with rows and row, and use
 * waitFor to wait for asynchronous sync work. The messages are parsed from every broker record of
 * the topic on each call, so the results include whatever any earlier run has published, separated
 * only by class name and task id.
 */
package com.huawei.nce.inv;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;

import stubs.inventory.InventoryStore;
import stubs.mq.Broker;

/**
 * The inventory-sync tests' data: the started service with the example seeds (inventory rows of seed/sync-example.json,
 * collector rows of seed/collector-sync.sql) and the messages that reached the raw inventory topic.
 */
public final class InvSyncTestData {
    static final String RAW_TOPIC = "NCE_Anly_Inv_Raw";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private InvSyncTestData() {
    }

    /**
     * Starts the service before touching the inventory store or the database, and runs schema.sql
     * before collector-sync.sql so that the seed script's statements find their tables.
     */
    public static void seed() throws Exception {
        ServiceTestSupport.service();
        InventoryStore.get().loadSeeds("classpath:seed/inventory-example.json,classpath:seed/sync-example.json");
        // The database URL is read from a system property, so this works only once something has
        // set that property.
        try (Connection connection = DriverManager.getConnection(System.getProperty("db.trafficinvcollectordb.url"), "sa", "");
            Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:db/trafficinvcollectordb/schema.sql'");
            statement.execute("RUNSCRIPT FROM 'classpath:seed/collector-sync.sql' CHARSET 'UTF-8'");
        }
    }

    /** The messages of the raw topic with this class name and task id, in order. */
    static List<Map<String, Object>> messages(String className, String taskId) throws Exception {
        List<Map<String, Object>> result = new ArrayList<>();
        // Records of other tasks or classes are skipped by the exact-match filter below, and the
        // broker's order is kept, so a task's add and delete messages come back in the order they
        // were sent.
        for (Broker.Record record : Broker.get().records(RAW_TOPIC)) {
            Map<String, Object> message = MAPPER.readValue(String.valueOf(record.value()),
                new TypeReference<Map<String, Object>>() { });
            if (className.equals(message.get("className")) && taskId.equals(message.get("taskID"))) {
                result.add(message);
            }
        }
        return result;
    }

    /** The rows of the first message with this action. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(List<Map<String, Object>> messages, String action) {
        // Only the first message with the action counts, and a missing action gives an empty list
        // rather than null, so size and isEmpty checks need no null guard.
        return messages.stream().filter(m -> action.equals(m.get("action")))
            .map(m -> (List<Map<String, Object>>) m.get("objList")).findFirst().orElse(new ArrayList<>());
    }

    static Map<String, Object> row(List<Map<String, Object>> rows, String showName) {
        return rows.stream().filter(r -> showName.equals(r.get("showName"))).findFirst().orElse(null);
    }

    /**
     * The condition is checked before any sleep, so an already-true condition returns at once;
     * otherwise it is rechecked every 200 ms, and with 10000 ms that is about 50 checks before
     * false.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(200);
        }
        return true;
    }
}
