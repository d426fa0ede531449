package com.misara.srv.sysconfig.ring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.ring.factory.MapperFactory;
import com.huawei.nce.ring.mapper.TrafficInvMapper;
import com.huawei.nce.ring.model.Relation;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;
import com.misara.srv.sysconfig.ring.nbi.IPRANRingDiscoverImpl;
import com.misara.srv.sysconfig.ring.nbi.PTNRingDiscoverImpl;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.inventory.InventoryStore;
import stubs.invsync.InvSyncRestHandlers;
import stubs.mq.Broker;

/**
 * Ring discovery on the started service over HTTP: background discovery (behind its licence check, and refused
 * through its start) and its status, the PTN calculation and commit (collector rows of seed/collector-ring.sql), IPRAN NE levels,
 * calculation, view, rename and commit, and the upgrade that keeps old ring ids (inventory rows of
 * seed/ring-example.json).
 */
class RingDiscoveryJobsTest {
    private static final String BASE = "/rest/ringservice/v1/RingMgrServiceJMSRes/";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String LEVELS = "{\"type\":0,\"csgName\":[\"CSG\"],\"asgName\":[\"ASG\"],\"rsgName\":[\"RSG\"]}";

    @BeforeAll
    static void seeds() throws Exception {
        ServiceTestSupport.service();
        InventoryStore.get().loadSeeds("classpath:seed/ring-example.json");
        try (Connection db = DriverManager.getConnection(System.getProperty("db.trafficinvcollectordb.url"), "sa", "");
            Statement sql = db.createStatement()) {
            sql.execute("RUNSCRIPT FROM 'classpath:db/trafficinvcollectordb/schema.sql'");
            sql.execute("RUNSCRIPT FROM 'classpath:seed/collector-ring.sql'");
        }
        waitForDiscovery();
    }

    @Test
    void discoverAllInBackgroundRefusesWhileBusy() throws Exception {
        // behind the licence check: what the background task runs for the licensed domains ptn and ip
        ((PTNRingDiscoverImpl) SpringContextUtils.getContext().getBean("ptnRingDiscover")).discoverRing();
        ((IPRANRingDiscoverImpl) SpringContextUtils.getContext().getBean("ipranRingDiscover")).discoverRing();
        assertTrue(ringNames().contains("CSG_ASG-81_CSG-81"), ringNames().toString());

        RingDiscoverTaskManager.getInstance().setDiscovering(true);
        try {
            JsonNode busy = call("discoverAllRing");
            assertEquals(0, busy.get("result").asInt());
            assertEquals(10003, busy.get("errorCode").asInt());
        } finally {
            RingDiscoverTaskManager.getInstance().setDiscovering(false);
        }
        // through its start the licence server refuses: the run reports its end (100) without discovering (5, 30, 60)
        InvSyncBusiness.TASK_ID_MAP.put("Ring", "test-discover-all");
        assertEquals(1, call("discoverAllRing").get("result").asInt());
        assertEquals(1, waitForDiscovery());
        for (int i = 0; i < 50 && InvSyncRestHandlers.progress("test-discover-all").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(100), InvSyncRestHandlers.progress("test-discover-all").stream()
            .map(p -> p.get("progress")).collect(Collectors.toList()));
    }

    @Test
    void ptnCalculationCommitsRingsOfNamedLinks() throws Exception {
        JsonNode result = call("initL2LinkRingAlgo");
        assertEquals(1, result.get("result").asInt(), result.toString());
        Map<String, Map<String, Object>> nes = InventoryStore.get().rows("PTN_NE");
        Object access = nes.get("710001").get("ringID");
        assertEquals(access, nes.get("710002").get("ringID"));
        assertFalse(access.equals(nes.get("710005").get("ringID")));
        Map<String, JsonNode> sent = ptnRingsSent();
        // link 710309 has no description: no ring PR3; a ring's subnet is its own NEs', not its cross NE's
        assertFalse(sent.containsKey("PR3"), sent.toString());
        assertEquals("SUB-C7", sent.get("PR1").path("subnetName").asText(), sent.toString());
        assertEquals("SUB-A7", sent.get("PR2").path("subnetName").asText(), sent.toString());
        // PR1's bandwidth: of its cross NEs (10G on A3, 1G on G1) the largest by default, the smallest with option 2
        assertEquals(1.0E10, sent.get("PR1").path("bandwidth").asDouble());
        // PR1's CIR: the largest per-NE sum of its cross ports' CIR (A3 300, G1 200)
        assertEquals(300.0, sent.get("PR1").path("cir").asDouble(), sent.toString());
        ringInfo("RING_BANDWIDTH_CAL_OPTION", "2");
        try {
            call("initL2LinkRingAlgo");
            assertEquals(1.0E9, ptnRingsSent().get("PR1").path("bandwidth").asDouble());
        } finally {
            ringInfo("RING_BANDWIDTH_CAL_OPTION", "0");
        }
        // the L2Link->Ring relations read back where the commit reads them: PR1's and PR2's, the stale one deleted
        assertEquals(List.of("710301", "710302", "710303", "710304", "710305", "710306"),
            MapperFactory.getMapper(TrafficInvMapper.class, "trafficinvcollectordb").getLinkRingRelationList()
                .stream().map(Relation::getSrcUuid).collect(Collectors.toList()));
    }

    @Test
    void ipranLevelsRingsRenameAndCommit() throws Exception {
        assertEquals(0, post("generateNeLevel", LEVELS).get("errorCode").asInt());
        Map<String, Double> levels = levels();
        assertEquals(1000.0, levels.get("CSG-81"));
        assertEquals(3000.0, levels.get("RSG-81"));
        assertFalse(levels.containsKey("BR-89"), "a name of no level is left out");
        post("modifyNeLevel", "{\"neList\":[{\"neID\":\"810021\",\"typeLevel\":2000}]}");
        // a PTN calculation in between keeps the IPRAN levels
        call("initL2LinkRingAlgo");
        assertEquals(2000.0, levels().get("RSG-81"));

        post("discoverRing", "{\"foundStratege\":2}");
        Map<String, JsonNode> rings = calculated();
        JsonNode access = rings.get("CSG_AR1");
        assertEquals("CSG-81,CSG-82", access.get("ringAllDevList").asText());
        assertEquals("ASG-81,ASG-82", access.get("ringDevListener").asText());
        assertTrue(rings.values().stream().anyMatch(r -> r.get("ringAllDevList").asText().equals("ASG-81,ASG-82,RSG-81")));
        post("modifyRingInfo", "{\"ringList\":[{\"ringNO\":\"" + access.get("ringNO").asText()
            + "\",\"ringName\":\"AR-EAST\"}]}");
        assertTrue(calculated().containsKey("AR-EAST"));
        assertEquals(204, ServiceTestSupport.get(BASE + "clearCache").statusCode());

        assertEquals(1, call("saveRingInfo").get("result").asInt());
        List<String> names = ringNames();
        assertTrue(names.contains("AR-EAST"), names.toString());
        assertFalse(names.contains("OLD-R88"), "a ring no longer found is deleted");
        String ringId = InventoryStore.get().rows("Ring").values().stream()
            .filter(r -> "AR-EAST".equals(r.get("showName"))).findFirst().get().get("uuid").toString();
        assertTrue(InventoryStore.get().relations("L2Link").stream()
            .anyMatch(r -> "830002".equals(r.get("SRC_UUID")) && ringId.equals(String.valueOf(r.get("DST_UUID")))));
        Map<String, Map<String, Object>> nes = InventoryStore.get().rows("NE");
        assertEquals("Yes", nes.get("810001").get("neOnRingOrNot"));
        assertTrue(Broker.get().records("NCE_Anly_Inv_Raw").stream().anyMatch(r -> r.value().toString().contains("ANLY.Ring")));
        // the commit frees the service for the next one
        assertEquals(1, call("saveRingInfo").get("result").asInt());
    }

    @Test
    void upgradeKeepsOldRingIds() throws Exception {
        // two commits: the second, with nothing calculated, removes the automatic rings, so the upgrade adds them again
        call("saveRingInfo");
        call("saveRingInfo");
        long start = System.currentTimeMillis();
        HttpResponse<String> answer = ServiceTestSupport.post(BASE + "upgradeRing",
            "{\"CSG_ASG-81_CSG-81\":\"RING=OLD-1\",\"ASG_ASG-81_RSG-81\":\"RING=OLD-2\"}");
        assertEquals(200, answer.statusCode());
        Map<String, Object> ring = upgraded("CSG_ASG-81_CSG-81", start);
        assertEquals("RING=OLD-1", ring.get("dsrcResID"));
        Map<String, Object> other = upgraded("CSG_ASG-81_CSG-84", start);
        assertFalse(String.valueOf(other.get("dsrcResID")).startsWith("RING=OLD"));
    }

    /**
     * An IPRAN ring as the upgrade's IPRAN commit wrote it: in the inventory, or among the rows deleted since, as the
     * upgrade's PTN commit diffs every "Ring" row of this two-domain seed and its "PTN.Ring" delete message, applied by
     * the raw-inventory ingestion, removes the IPRAN rings again.
     */
    private static Map<String, Object> upgraded(String name, long since) {
        return java.util.stream.Stream.concat(InventoryStore.get().rows("Ring").values().stream(),
            InventoryStore.get().deletedSince("Ring", since).stream().map(deleted -> deleted.row))
            .filter(r -> name.equals(r.get("showName"))).findFirst().get();
    }

    /**
     * The PTN rings as the sent messages left them in the inventory (the raw-inventory ingestion applies them; a ring
     * already stored is sent again only as a "modify" of its changed fields), by name.
     */
    private static Map<String, JsonNode> ptnRingsSent() throws Exception {
        Map<String, JsonNode> sent = new java.util.HashMap<>();
        for (Map<String, Object> ring : InventoryStore.get().rows("Ring").values()) {
            if ("ptn".equalsIgnoreCase(String.valueOf(ring.get("domainType")))) {
                sent.put(String.valueOf(ring.get("showName")), JSON.valueToTree(ring));
            }
        }
        return sent;
    }

    private static void ringInfo(String name, String value) throws Exception {
        try (Connection db = DriverManager.getConnection(System.getProperty("db.ringdb.url"), "sa", "");
            PreparedStatement sql = db.prepareStatement("UPDATE RING_INFO SET \"VALUE\" = ? WHERE NAME = ?")) {
            sql.setString(1, value);
            sql.setString(2, name);
            sql.executeUpdate();
        }
    }

    private static int waitForDiscovery() throws Exception {
        for (int i = 0; i < 120; i++) {
            int status = call("getDiscoverStatus").get("status").asInt();
            if (status != 0) {
                return status;
            }
            Thread.sleep(500);
        }
        return 0;
    }

    private static JsonNode call(String method) throws Exception {
        HttpResponse<String> answer = ServiceTestSupport.get(BASE + method);
        assertEquals(200, answer.statusCode(), answer.body());
        return JSON.readTree(answer.body());
    }

    private static JsonNode post(String method, String body) throws Exception {
        HttpResponse<String> answer = ServiceTestSupport.post(BASE + method, body);
        assertEquals(200, answer.statusCode(), answer.body());
        JsonNode node = JSON.readTree(answer.body());
        assertTrue(node.isObject(), answer.body());
        return node;
    }

    private static Map<String, Double> levels() throws Exception {
        JsonNode nes = call("queryNeInfo");
        assertTrue(nes.isArray(), nes.toString());
        Map<String, Double> levels = new java.util.HashMap<>();
        nes.forEach(ne -> levels.put(ne.get("neName").asText(), ne.get("typeLevel").asDouble()));
        return levels;
    }

    private static Map<String, JsonNode> calculated() throws Exception {
        Map<String, JsonNode> rings = new java.util.HashMap<>();
        call("queryRinginfo").forEach(ring -> rings.put(ring.get("ringName").asText(), ring));
        return rings;
    }

    private static List<String> ringNames() {
        return InventoryStore.get().rows("Ring").values().stream().map(r -> String.valueOf(r.get("showName")))
            .collect(Collectors.toList());
    }
}
