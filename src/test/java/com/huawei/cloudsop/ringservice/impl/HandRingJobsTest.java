/*
 * Exercises hand-built rings through the REST endpoints on the seeded inventory stub, then reads
 * the stub's rows directly to confirm what each call changed. Links are queried between the two
 * NEs in NE_IDS. ring() builds the buildRing body: an empty ringId creates a ring, and an existing
 * id updates that ring. In a link row, column 10 holds the ring id and column 11 turns from 0 to 1
 * once the link is on a hand ring. Tests that switch discovery on turn it off again in finally, so
 * no other test sees it left on.
 */
package com.huawei.cloudsop.ringservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;

import stubs.inventory.InventoryStore;

/**
 * Hand-built IPRAN rings over HTTP on the committed-ring seed: links between NEs, create, read, update, NE list,
 * delete; refusals for bad ids, automatic rings and a running discovery.
 */
class HandRingJobsTest {
    private static final String BASE = "/rest/ringservice/v1/";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String NE_IDS = "[\"1000000000000016\",\"1000000000000017\"]";

    @BeforeEach
    void seed() throws Exception {
        ServiceTestSupport.service();
        InventoryStore.get().loadSeeds("classpath:seed/ring-committed-example.json");
    }

    @Test
    void buildReadUpdateAndDeleteAHandRing() throws Exception {
        // Before any hand ring exists, the first IP link row has an empty ring id and 0 in column
        // 11.
        JsonNode before = links("IPLink");
        assertEquals(List.of("1000000000000214", "CSG-A6-CSG-A7", "CSG-A6", "GE0/4/7", "CSG-A7", "GE0/4/8",
            "1000000000000016", "1000000000000017", "CSG:1", "ip", "", "0"), texts(before.get("dataList").get(0)));

        // Creates a ring over interfaces ...117 and ...118. The id the service assigns is read
        // back from the link row, because the answer does not carry it.
        assertEquals("SUCCESS", json(ServiceTestSupport.post(BASE + "BuildRingByHand/buildRing",
            ring("", "Hand-Ring-9", "[\"1000000000000117\",\"1000000000000118\"]"))).get("result").asText());
        JsonNode link = links("IPLink").get("dataList").get(0);
        String ringId = link.get(10).asText();
        assertEquals("1", link.get(11).asText());
        JsonNode hand = json(ServiceTestSupport.get(BASE + "BuildRingByHand/getHandRing?ringId=" + ringId));
        assertEquals("Hand-Ring-9", hand.get("ringInfo").get(0).get(1).asText());
        assertEquals(2, hand.get("interfaces").size());
        assertEquals(1, hand.get("l2Links").size());
        JsonNode nes = json(ServiceTestSupport.get(BASE + "RingInventoryService/queryNeInfoByRingID?ringId=" + ringId));
        assertEquals("Hand-Ring-9", nes.get("ringName").asText());
        assertEquals(2, nes.get("nes").size());
        assertEquals("Yes", ne("1000000000000016").get("neOnRingOrNot"));

        // Updating with the same ringId renames the ring and cuts it to interface ...117, so
        // interface ...118 loses its ringID in the stub.
        assertEquals("SUCCESS", json(ServiceTestSupport.post(BASE + "BuildRingByHand/buildRing",
            ring(ringId, "Hand-Ring-9b", "[\"1000000000000117\"]"))).get("result").asText());
        hand = json(ServiceTestSupport.get(BASE + "BuildRingByHand/getHandRing?ringId=" + ringId));
        assertEquals("Hand-Ring-9b", hand.get("ringInfo").get(0).get(1).asText());
        assertEquals(1, hand.get("interfaces").size());
        assertEquals("", iface("1000000000000118").get("ringID"));

        // The delete is checked everywhere the ring appeared: getHandRing returns no ringInfo, the
        // interface and NE fields reset, and the link row's ring id is empty again.
        assertEquals("SUCCESS", json(ServiceTestSupport.get(BASE + "BuildRingByHand/deleteHandRing?ringId="
            + ringId)).get("result").asText());
        assertEquals(0, json(ServiceTestSupport.get(BASE + "BuildRingByHand/getHandRing?ringId=" + ringId))
            .get("ringInfo").size());
        assertEquals("", iface("1000000000000117").get("ringID"));
        assertEquals("No", ne("1000000000000016").get("neOnRingOrNot"));
        assertEquals("", links("IPLink").get("dataList").get(0).get(10).asText());
    }

    @Test
    void handRingWithAThousandLinkRelationsIsDeleted() throws Exception {
        assertEquals("SUCCESS", json(ServiceTestSupport.post(BASE + "BuildRingByHand/buildRing",
            ring("", "Hand-Ring-9", "[\"1000000000000117\"]"))).get("result").asText());
        String ringId = links("IPLink").get("dataList").get(0).get(10).asText();
        // Adds 999 more aggregation relations to the ring (i from 1 to 999), from made-up L2 link
        // ids 1000000000900001 upward, next to the one from ring().
        for (long i = 1; i < 1000; i++) {
            InventoryStore.get().addRelation("L2Link", Map.of("SRC_UUID", String.valueOf(1_000_000_000_900_000L + i),
                "DST_UUID", ringId, "DST_RESTYPE", "Ring", "SERVICETYPE", "ringID", "RELATION", "aggregation"));
        }
        // The preemptive timeout runs the delete in another thread and aborts it after 60 s, so a
        // slow delete fails the test instead of hanging. Afterwards no L2Link relation may still
        // point at the ring.
        assertEquals("SUCCESS", assertTimeoutPreemptively(Duration.ofSeconds(60), () -> json(ServiceTestSupport
            .get(BASE + "BuildRingByHand/deleteHandRing?ringId=" + ringId)).get("result").asText()));
        assertTrue(InventoryStore.get().relations("L2Link").stream().noneMatch(r -> ringId.equals(r.get("DST_UUID"))));
    }

    @Test
    void badIdsAutomaticRingsAndDiscoveryAreRefused() throws Exception {
        // Ids such as ne-16 or if-117 in place of the numeric ones are rejected: queryLinks
        // answers 400, while buildRing reports FAILED in a 200 answer.
        HttpResponse<String> bad = ServiceTestSupport.post(BASE + "BuildRingByHand/queryLinks",
            "{\"resType\":\"IPLink\",\"pnumber\":1,\"psize\":20,\"ids\":[\"ne-16\"]}");
        assertEquals(400, bad.statusCode(), bad.body());
        assertEquals("FAILED", json(ServiceTestSupport.post(BASE + "BuildRingByHand/buildRing",
            ring("", "Bad", "[\"if-117\"]"))).get("result").asText());
        // Ring ...0001 is an automatic ring of the seed. Update, delete and getHandRing all refuse
        // it, and the last checks confirm that its name and the ring count are unchanged.
        String auto = "2000000000000001";
        assertEquals("FAILED", json(ServiceTestSupport.post(BASE + "BuildRingByHand/buildRing",
            ring(auto, "Renamed", "[\"1000000000000117\"]"))).get("result").asText());
        assertEquals("FAILED", json(ServiceTestSupport.get(BASE + "BuildRingByHand/deleteHandRing?ringId=" + auto))
            .get("result").asText());
        assertEquals(0, json(ServiceTestSupport.get(BASE + "BuildRingByHand/getHandRing?ringId=" + auto))
            .get("ringInfo").size());
        RingDiscoverTaskManager.getInstance().setDiscovering(true);
        try {
            assertEquals("FAILED", json(ServiceTestSupport.post(BASE + "BuildRingByHand/buildRing",
                ring("", "Hand-Ring-9", "[\"1000000000000117\"]"))).get("result").asText());
        } finally {
            RingDiscoverTaskManager.getInstance().setDiscovering(false);
        }
        assertEquals("IPRAN-Ring-1", InventoryStore.get().rows("Ring").get(auto).get("showName"));
        assertEquals(3, InventoryStore.get().rows("Ring").size());
    }

    /**
     * Builds the buildRing JSON by concatenation: ringType CSG, the two NEs, the given interfaces,
     * IP link ...214, L2 link ...313 and interface ...117 as traffic measure point. Nothing is
     * escaped, so the name and ids must not contain quotes.
     */
    private static String ring(String ringId, String name, String interfaces) {
        return "{\"ringId\":\"" + ringId + "\",\"ringName\":\"" + name + "\",\"ringType\":\"CSG\",\"nes\":" + NE_IDS
            + ",\"interfaces\":" + interfaces + ",\"ipLinks\":[\"1000000000000214\"],"
            + "\"l2Links\":[\"1000000000000313\"],\"trafficMeasurePoint\":[\"1000000000000117\"]}";
    }

    /**
     * Asks for the first page of 20 links of the given type between the two NEs.
     */
    private static JsonNode links(String resType) throws Exception {
        return json(ServiceTestSupport.post(BASE + "BuildRingByHand/queryLinks", "{\"resType\":\"" + resType
            + "\",\"pnumber\":1,\"psize\":20,\"ids\":" + NE_IDS + "}"));
    }

    private static Map<String, Object> ne(String id) {
        return InventoryStore.get().rows("NE").get(id);
    }

    private static Map<String, Object> iface(String id) {
        return InventoryStore.get().rows("IPInterface").get(id);
    }

    private static List<String> texts(JsonNode row) {
        List<String> values = new ArrayList<>();
        row.forEach(cell -> values.add(cell.asText()));
        return values;
    }

    /**
     * Fails on any status other than 200 and shows the body, before parsing it.
     */
    private static JsonNode json(HttpResponse<String> rsp) throws Exception {
        assertEquals(200, rsp.statusCode(), rsp.body());
        return JSON.readTree(rsp.body());
    }
}
