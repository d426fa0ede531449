package com.huawei.nce.roledetect;

import static com.huawei.nce.roledetect.RoleTestSupport.RULES;
import static com.huawei.nce.roledetect.RoleTestSupport.await;
import static com.huawei.nce.roledetect.RoleTestSupport.detectByRules;
import static com.huawei.nce.roledetect.RoleTestSupport.get;
import static com.huawei.nce.roledetect.RoleTestSupport.postOk;
import static com.huawei.nce.roledetect.RoleTestSupport.roleOf;
import static com.huawei.nce.roledetect.RoleTestSupport.sql;
import static com.huawei.nce.roledetect.RoleTestSupport.switchTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;
import com.huawei.nce.roledetect.business.service.impl.detect.InitDetectProcessor;
import com.huawei.nce.roledetect.business.service.impl.detect.NewDevDetectProcessor;
import com.huawei.nce.roledetect.necollect.business.necollectservice.ConfigDeviceCollectTaskService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

import stubs.inventory.InventoryStore;
import stubs.mq.Broker;
import stubs.rest.RestRouter;
import stubs.roledetect.RoleDetectRestHandlers;

/**
 * Startup and daily new-device detection, real-time detection on an NE-add message, daily configuration
 * collection: each through its scheduled entry or MQ consumer inside the started service.
 */
class RoleDetectScheduledJobsTest {
    @BeforeAll
    static void seed() throws Exception {
        RoleTestSupport.seed();
    }

    private static ConfigurableApplicationContext context() throws Exception {
        return ServiceTestSupport.service().getContext();
    }

    /** The daily task gives a new NE its role; the startup task recomputes all and refreshes the roles served. */
    @Test
    void dailyAndStartupDetection() throws Exception {
        detectByRules();
        InventoryStore.get().upsert("Node", Map.of("res_ins_id", "node-9", "name", "CSG-A-09", "managementIp",
            "10.10.0.9", "deviceType", "ROUTER", "detailDeviceSubType", "ATN910C", "rssUuid", "rss-node-9"));
        context().getBean(NewDevDetectProcessor.class).run();
        assertEquals("Access", roleOf("node-9"));

        assertEquals("succ", postOk("saveRule?type=rule", RULES.replace("Access", "Edge")).path("result").asText());
        assertEquals("Access", roleOf("node-1"));
        System.setProperty("roledetect.init.delay.ms", "0");
        try {
            context().getBean(InitDetectProcessor.class).run();
        } finally {
            System.clearProperty("roledetect.init.delay.ms");
        }
        assertEquals("Edge", roleOf("node-1"));
        assertEquals("[{\"roleName\":\"Edge\"},{\"roleName\":\"Aggregation\"},{\"roleName\":\"Core\"}]",
            get("queryRoleOrder").path("data").toString());
    }

    /** A fresh cache reads the stored roles before it answers readiness and the effective method. */
    @Test
    void roleCacheLoadsStoredRolesOnFirstUse() throws Exception {
        detectByRules();
        RoleDataService fresh = context().getAutowireCapableBeanFactory().createBean(RoleDataService.class);
        assertTrue(fresh.isReady());
        assertEquals("RoleDetectTypeRule", fresh.getEffectiveDetectTypeCache());
    }

    /** An NE added by the device manager is announced on the subscribed topic and gets its role (AI method). */
    @Test
    void realTimeDetectionOnNeAdd() throws Exception {
        System.setProperty("ai.roledetect.levels", "ATN910C=1,CX600-X8=2,NE40E-X16=3");
        System.setProperty("roledetect.realtime.collect.delay.ms", "0");
        switchTo("RoleDetectTypeAI");
        sql("DELETE FROM ROLE_DETECT_NE_RULE WHERE NE_RULE_TYPE = 'ai'");
        postOk("saveRule?type=ai", "[{\"order\":1,\"role\":\"Access\",\"ruleType\":\"ai\"},"
            + "{\"order\":2,\"role\":\"Aggregation\",\"ruleType\":\"ai\"},{\"order\":3,\"role\":\"Core\",\"ruleType\":\"ai\"}]");
        assertEquals("succ", get("immediately").path("result").asText());
        RoleTestSupport.awaitIdle();
        String add = "{\"action\":\"add\",\"owner\":\"DM\",\"resType\":\"Node\",\"dataType\":\"inv\",\"datas\":["
            + "{\"res_ins_id\":\"node-7\",\"name\":\"ASG-B-07\",\"managementIp\":\"10.10.1.7\",\"deviceType\":\"ROUTER\","
            + "\"detailDeviceSubType\":\"CX600-X8\",\"rssUuid\":\"rss-node-7\"}]}";
        try {
            // a message without an owner before the add does not stop the consumer
            Broker.get().send("NCE_Anly_Inv", null, "{\"resType\":\"Node\",\"action\":\"update\"}");
            assertEquals(200, RestRouter.get().dispatch("POST", "/rest/trafficinvcollectorservice/v1/inv/data",
                Map.of(), add, Map.of()).status);
            await("role of the added NE", () -> "Aggregation".equals(roleOf("node-7")));
        } finally {
            System.clearProperty("roledetect.realtime.collect.delay.ms");
            System.clearProperty("ai.roledetect.levels");
        }
        assertTrue(RoleDetectRestHandlers.recorded().stream().anyMatch(call -> call.contains("real-time/create")
            && call.contains("\"deviceId\":\"node-7\"") && call.contains("CONFIG")), "collect task");
    }

    /** Every NE's configuration (plain, .zip package with a folder, .dat package) reaches the dataset. */
    @Test
    void dailyConfigurationCollection() throws Exception {
        context().getBean(ConfigDeviceCollectTaskService.class).run();
        Path dataset = Paths.get(System.getProperty("odae.datasets"), "json_data_res_nedata_device_cfg");
        for (String[] ne : new String[][] {{"node-1", "CSG-A-01"}, {"node-3", "ASG-B-01"}, {"node-4", "RSG-C-01"}}) {
            await("configuration of " + ne[0], () -> {
                try (Stream<Path> files = Files.walk(dataset)) {
                    return files.filter(file -> file.getFileName().toString().matches(ne[0] + "\\d{13}\\.cfg"))
                        .anyMatch(file -> read(file).contains("sysname " + ne[1]));
                }
            });
        }
        try (Connection db = DriverManager.getConnection(System.getProperty("db.ringdb.url"), "sa", "");
            ResultSet row = db.createStatement().executeQuery(
                "SELECT LATEST_COLLECT_TYPE FROM CONFIG_COLLECT_RECORD WHERE DEVICE_ID = 'node-3'")) {
            assertTrue(row.next());
            assertEquals("DCServer", row.getString(1));
        }
    }

    private static String read(Path file) {
        try {
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
