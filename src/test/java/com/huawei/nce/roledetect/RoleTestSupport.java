package com.huawei.nce.roledetect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;

import stubs.inventory.InventoryStore;

/**
 * Shared steps of the role detection tests: the seed, the REST calls of RoleDetectOperateService, database edits,
 * waiting, and the log lines written while a step runs.
 */
final class RoleTestSupport {
    static final String BASE = "/rest/ringservice/v1/RoleDetectOperateService/";

    static final ObjectMapper MAPPER = new ObjectMapper();

    static final String RULES = "[{\"order\":1,\"role\":\"Access\",\"ruleType\":\"neName\",\"ruleKeyword\":\"CSG-.*\"},"
        + "{\"order\":2,\"role\":\"Aggregation\",\"ruleType\":\"neType\",\"ruleKeyword\":\"CX600-X8\"},"
        + "{\"order\":3,\"role\":\"Core\",\"ruleType\":\"neType\",\"ruleKeyword\":\"NE40E-X16\"}]";

    private RoleTestSupport() {
    }

    /** Starts the service and loads the role detection seed (Node rows). */
    static void seed() throws Exception {
        ServiceTestSupport.service();
        InventoryStore.get().loadSeeds("classpath:seed/role-example.json");
    }

    static JsonNode get(String method) throws Exception {
        HttpResponse<String> response = ServiceTestSupport.get(BASE + method);
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }

    static HttpResponse<String> post(String method, String json) throws Exception {
        return ServiceTestSupport.post(BASE + method, json);
    }

    static JsonNode postOk(String method, String json) throws Exception {
        HttpResponse<String> response = post(method, json);
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }

    /** Runs SQL on the role detection database (ringdb). */
    static void sql(String statement) throws Exception {
        try (Connection connection = DriverManager.getConnection(System.getProperty("db.ringdb.url"), "sa", "");
            Statement st = connection.createStatement()) {
            st.execute(statement);
        }
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40_000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(200);
        }
        fail("timed out waiting for " + what);
    }

    /** The role of one NE as queryNeRole answers it, or null. */
    static String roleOf(String neId) throws Exception {
        JsonNode data = postOk("queryNeRole", "{\"data\":[\"" + neId + "\"]}").path("data");
        return data.size() == 0 ? null : data.get(0).path("role").asText(null);
    }

    /** Switches to the given method once no detection runs, and answers its rules. */
    static JsonNode switchTo(String type) throws Exception {
        awaitIdle();
        return postOk("saveIdentity", "{\"name\":\"" + type + "\"}");
    }

    static void awaitIdle() throws Exception {
        await("no detection running", () -> {
            for (JsonNode entry : get("queryIdentity").path("data")) {
                if (entry.path("neStatus").asInt() == 0) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Rule method with RULES saved and a finished detection: CSG Access, ASG Aggregation, RSG Core. */
    static void detectByRules() throws Exception {
        switchTo("RoleDetectTypeRule");
        assertEquals("succ", postOk("saveRule?type=rule", RULES).path("result").asText());
        assertEquals("succ", get("immediately").path("result").asText());
        awaitIdle();
        await("rule roles", () -> "Aggregation".equals(roleOf("node-3")) && "Access".equals(roleOf("node-1")));
    }

    /** What the service writes on the standard error stream (its log) while the step runs. */
    static String logOf(Callable<?> step) throws Exception {
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            step.call();
        } finally {
            System.setErr(original);
        }
        String log = captured.toString(StandardCharsets.UTF_8);
        original.print(log);
        return log;
    }
}
