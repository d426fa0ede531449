package com.huawei.nce.roledetect;

import static com.huawei.nce.roledetect.RoleTestSupport.RULES;
import static com.huawei.nce.roledetect.RoleTestSupport.await;
import static com.huawei.nce.roledetect.RoleTestSupport.awaitIdle;
import static com.huawei.nce.roledetect.RoleTestSupport.detectByRules;
import static com.huawei.nce.roledetect.RoleTestSupport.get;
import static com.huawei.nce.roledetect.RoleTestSupport.post;
import static com.huawei.nce.roledetect.RoleTestSupport.postOk;
import static com.huawei.nce.roledetect.RoleTestSupport.roleOf;
import static com.huawei.nce.roledetect.RoleTestSupport.sql;
import static com.huawei.nce.roledetect.RoleTestSupport.switchTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Role detection over HTTP (RoleDetectOperateService): saving rules with their checks, switching the method,
 * detecting now by rule and by the AI service, and the queries of rules, status, NE types, roles, order, levels and
 * counts.
 */
class RoleDetectRestTest {
    @BeforeAll
    static void seed() throws Exception {
        RoleTestSupport.seed();
    }

    @AfterAll
    static void back() throws Exception {
        System.clearProperty("ai.roledetect.levels");
    }

    /** Detection by rule, "rule" rules with their checks, method switch and the queries. */
    @Test
    void ruleMethodDetectsAndAnswersQueries() throws Exception {
        switchTo("RoleDetectTypeRule");
        HttpResponse<String> gap = post("saveRule?type=rule", RULES.replace("\"order\":3", "\"order\":4"));
        assertEquals(500, gap.statusCode());
        assertEquals("illegal format", gap.body());
        JsonNode badRegex = postOk("saveRule?type=rule", RULES.replace("CSG-.*", "CSG-(.*"));
        assertEquals("illegalRegex", badRegex.path("result").asText());
        assertEquals("[\"1\"]", badRegex.path("data").toString());
        assertEquals("illegalRoleName",
            postOk("saveRule?type=rule", RULES.replace("Core", "Co$re")).path("result").asText());
        JsonNode duplicate = postOk("saveRule?type=rule", RULES.replace("Aggregation", "Access"));
        assertEquals("failed", duplicate.path("result").asText());
        assertEquals("[\"1,2\\n\"]", duplicate.path("data").toString());
        JsonNode conflict = postOk("saveRule?type=rule", RULES.replace("\"CX600-X8\"", "\"CX600-X8|ATN910C\""));
        assertEquals("[\"1,2\\n\"]", conflict.path("data").toString());

        detectByRules();
        assertEquals("[{\"roleName\":\"Access\"},{\"roleName\":\"Aggregation\"},{\"roleName\":\"Core\"}]",
            get("queryRoleOrder").path("data").toString());
        JsonNode rules = get("queryNeRule?type=rule").path("data");
        assertEquals(3, rules.size());
        assertEquals("CSG-.*", rules.get(0).path("ruleKeyword").asText());
        JsonNode types = get("queryInventory?ruleOrderStr=2");
        assertEquals("[\"ATN910C\",\"CX600-X8\",\"NE40E-X16\"]", types.path("data").toString());
        assertEquals("[\"CX600-X8\"]", types.path("selectedData").toString());
        JsonNode identity = get("queryIdentity").path("data");
        assertEquals(-1, identity.get(0).path("neStatus").asInt());
        assertEquals("[Access:2] [Aggregation:1] [Core:1]", identity.get(1).path("neDetail").asText());
        assertEquals(4, identity.get(1).path("neTotal").asInt());
        assertTrue(get("queryStatus").path("isReady").asBoolean());
        String levels = get("queryAllNeRoleOrDevNum?type=level").path("allRoleInfos").toString();
        assertTrue(levels.contains("{\"roleName\":\"Core\",\"roleValue\":2}"), levels);
        String counts = get("queryAllNeRoleOrDevNum?type=num").path("allRoleInfos").toString();
        assertTrue(counts.contains("{\"roleName\":\"Access\",\"roleValue\":2}"), counts);
        for (JsonNode ne : postOk("queryNeRole", "{\"data\":[]}").path("data")) {
            if ("node-4".equals(ne.path("resInsId").asText())) {
                assertEquals(3, ne.path("level").asInt());
            }
        }
        assertEquals(500, post("saveIdentity", "{\"name\":\"RoleDetectTypeNone\"}").statusCode());
    }

    /** Detection by the AI service and "ai" rules: the first AI rules are saved, then two role names swapped. */
    @Test
    void aiMethodSavesFirstRulesAndDetects() throws Exception {
        System.setProperty("ai.roledetect.levels", "ATN910C=1,CX600-X8=2,NE40E-X16=3");
        switchTo("RoleDetectTypeAI");
        sql("DELETE FROM ROLE_DETECT_NE_RULE WHERE NE_RULE_TYPE = 'ai'");
        String aiRules = "[{\"order\":1,\"role\":\"Access\",\"ruleType\":\"ai\"},"
            + "{\"order\":2,\"role\":\"Aggregation\",\"ruleType\":\"ai\"},{\"order\":3,\"role\":\"Core\",\"ruleType\":\"ai\"}]";
        assertEquals("succ", postOk("saveRule?type=ai", aiRules).path("result").asText());
        assertEquals(3, get("queryNeRule?type=ai").path("data").size());
        String log = RoleTestSupport.logOf(() -> {
            assertEquals("succ", get("immediately").path("result").asText());
            awaitIdle();
            return null;
        });
        // the worker writes the operation log after the response, from the request's values
        assertTrue(log.contains("address=127.0.0.1 level=MINOR"), log);
        await("AI roles", () -> "Aggregation".equals(roleOf("node-3")) && "Core".equals(roleOf("node-4")));
        String swapped = aiRules.replace("Access", "X").replace("Core", "Access").replace("X", "Core");
        assertEquals("succ", postOk("saveRule?type=ai", swapped).path("result").asText());
        assertEquals("Core", roleOf("node-1"));
        assertEquals("Access", roleOf("node-4"));
        assertEquals("Aggregation", roleOf("node-3"));
    }
}
