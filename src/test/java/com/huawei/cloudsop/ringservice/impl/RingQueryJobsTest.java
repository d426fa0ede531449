/*
 * Checks ring validation, ring statistics, ring and port queries, cross-port changes and the
 * discovery strategy against the started service and the seeded inventory stub. Most tests call
 * over HTTP and then read the stub's rows to see what was written. Validation rows are read by
 * calling RingSrvUtil directly, because over HTTP the licence check refuses the report.
 * mdyPort2RingInfo takes one info string: a "ringId,ringName" header followed by ';'-separated
 * port records, each with seven fields, the first being the port uuid.
 */
package com.huawei.cloudsop.ringservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.misara.cbb.msg.ring.RingValidateInfo;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;
import com.misara.srv.sysconfig.ring.utils.RingSrvUtil;

import stubs.inventory.InventoryStore;

/**
 * Validation report (its rows behind the licence check; through its start the licence is refused), ring
 * statistics, ring and port queries, cross-port changes, discovery strategy: the started service over HTTP
 * on the committed-ring seed (IPRAN rings 2000000000000001 and hand ring ...0002, PTN ring ...0003).
 */
class RingQueryJobsTest {
    private static final String BASE = "/rest/ringservice/v1/";

    private static final ObjectMapper JSON = new ObjectMapper();

    @BeforeEach
    void seed() throws Exception {
        ServiceTestSupport.service();
        InventoryStore.get().loadSeeds("classpath:seed/ring-committed-example.json");
    }

    @Test
    void validationRowsListTheSeedMistakes() throws Exception {
        // behind the licence check: the rows the report of each licensed domain is written from
        List<String> ptn = rows(RingSrvUtil.getInstance().getPTNRingValidateInfo());
        List<String> ipran = rows(RingSrvUtil.getInstance().getIPRANRingValidateInfo());
        // Each row reads resource|name|error as rows() builds it. The seed contains a wrongly
        // named PTN link, an NE whose name level differs from its description, and an unmonitored
        // Ethernet port.
        assertTrue(ptn.contains("L2Link|PTN-Ring-3-2|The link name is wrong."), ptn.toString());
        assertTrue(ipran.contains("NE|ASG-A3|The NE level in the name does not match the level in the description."),
            ipran.toString());
        assertTrue(ipran.contains("IPInterface|IPRAN-Ring-1;ASG-A3;GE0/1/3|The Ethernet port is not monitored."),
            ipran.toString());
    }

    @Test
    void validationUnderTheLicenceRefusalWritesNoReport() throws Exception {
        // Taken before the call, so any report the call wrote would have a modification time at or
        // after start.
        long start = System.currentTimeMillis();
        HttpResponse<String> rsp = ServiceTestSupport.get(BASE + "RingMgrServiceJMSRes/validateRinginfo");
        // The refused validation answers 204 with an empty body.
        assertEquals(204, rsp.statusCode(), rsp.body());
        Path reports = Paths.get(RingSrvUtil.getInstance().getFilePath());
        // A report folder that does not exist counts as no report written.
        try (Stream<Path> files = Files.exists(reports) ? Files.list(reports) : Stream.empty()) {
            assertTrue(files.noneMatch(p -> p.toFile().lastModified() >= start));
        }
    }

    @Test
    void checkRingCountsTypesAndParentChildPairs() throws Exception {
        // Counts come back as JSON strings and are compared as text. Each entry of the Access Ring
        // list pairs a source ring name with a destination ring name.
        JsonNode rsp = json(ServiceTestSupport.get(BASE + "RingMgrServiceJMSRes/checkRing"));
        JsonNode total = rsp.get("total").get(0);
        assertEquals("3", total.get("totalcount").asText());
        assertEquals("1", total.get("unnormalcount").asText());
        assertEquals("2", total.get("Access Ring").asText());
        assertEquals("1", total.get("Aggregation Ring").asText());
        JsonNode pair = rsp.get("Access Ring").get(0);
        assertEquals("IPRAN-Ring-1", pair.get("src_ringname").asText());
        assertEquals("Hand-Ring-2", pair.get("dst_ringname").asText());
    }

    @Test
    void ringAndPortQueries() throws Exception {
        JsonNode links = json(ServiceTestSupport.get(BASE
            + "RingMgrServiceJMSRes/queryRingInfoByUuid?ringuuid=2000000000000001"));
        // The links of ring ...0001 come back as L2 link ...311 first, then IP links ...211 and
        // ...212, and the comparison depends on that order.
        assertEquals(List.of("1000000000000311", "1000000000000211", "1000000000000212"), field(links, "uuid"));

        JsonNode ipran = json(ServiceTestSupport.get(BASE + "RingMgrServiceJMSRes/queryPortByRingId?ringuuid=2000000000000001"));
        assertEquals("IPRAN-Ring-1", ipran.get(0).get("ringName").asText());
        assertEquals(4, ipran.size());
        JsonNode ptn = json(ServiceTestSupport.get(BASE + "RingMgrServiceJMSRes/queryPortByRingId?ringuuid=2000000000000003"));
        // The PTN ring's port list begins with an entry whose uuid is empty, ahead of ports ...421
        // and ...422.
        assertEquals(List.of("", "1000000000000421", "1000000000000422"), field(ptn, "uuid"));
        // An unknown ring id yields an empty array, not an error.
        assertEquals(0, json(ServiceTestSupport.get(BASE
            + "RingMgrServiceJMSRes/queryPortByRingId?ringuuid=2000000000000099")).size());

        // For PTN-P1 on ring ...0003, isCrossPort=true returns only cross port ...421 and false
        // returns two ports. An unknown NE name gives resultCode 1 instead of 0.
        String ports = BASE + "RingTrafficService/queryPorts?neName=PTN-P1&ringId=2000000000000003&isCrossPort=";
        JsonNode cross = json(ServiceTestSupport.get(ports + "true"));
        assertEquals(0, cross.get("resultCode").asInt());
        assertEquals(List.of("1000000000000421"), field(cross.get("dataList"), "uuid"));
        assertEquals(2, json(ServiceTestSupport.get(ports + "false")).get("dataList").size());
        assertEquals(1, json(ServiceTestSupport.get(BASE
            + "RingTrafficService/queryPorts?neName=NO-NE&ringId=2000000000000003&isCrossPort=true"))
            .get("resultCode").asInt());
    }

    @Test
    void crossPortChangesReachTheInventoryOfBothDomains() throws Exception {
        // One header and one PTN port record. Port ...422 gets crossNewPort set to the ring id and
        // modifyStatus 1, and the answer carries resultCode 1.
        JsonNode ptn = json(ServiceTestSupport.post(BASE + "RingMgrServiceJMSRes/mdyPort2RingInfo", "{\"info\":"
            + "\"2000000000000003,PTN-Ring-3;1000000000000422,2000000000000003,2000000000000003,null,PTN-Ring-3,"
            + "PTN-P2,1-EG16-2(Port-2)\"}"));
        assertEquals(1, ptn.get("resultCode").asInt());
        Map<String, Object> port = InventoryStore.get().rows("PTN_Ethernetport").get("1000000000000422");
        assertEquals("2000000000000003", port.get("crossNewPort"));
        assertEquals("1", String.valueOf(port.get("modifyStatus")));

        // The same kind of change for IPRAN port ...112 lands in the IPInterface rows and also
        // changes the ring's bandwidth.
        ServiceTestSupport.post(BASE + "RingMgrServiceJMSRes/mdyPort2RingInfo", "{\"info\":"
            + "\"2000000000000001,IPRAN-Ring-1;1000000000000112,2000000000000001,2000000000000001,null,IPRAN-Ring-1,"
            + "CSG-A2,GE0/1/2\"}");
        assertEquals("2000000000000001", InventoryStore.get().rows("IPInterface").get("1000000000000112")
            .get("crossNewPort"));
        // the ring takes the 10 Gbit/s speed of its new measurement port, not the access-ring default
        assertEquals("10000000000", InventoryStore.get().rows("Ring").get("2000000000000001").get("bandwidth"));
    }

    @Test
    void crossPortRecordsOfOnlyCommasOrFourFieldsAreRead() throws Exception {
        // Between the header and the valid record there is an empty record ",,", and at the end a
        // four-field record for ...421. The call still succeeds, the seven-field record is
        // applied, and ...421 keeps modifyStatus 0.
        assertEquals(1, json(ServiceTestSupport.post(BASE + "RingMgrServiceJMSRes/mdyPort2RingInfo", "{\"info\":"
            + "\"2000000000000003,PTN-Ring-3;,,;1000000000000422,2000000000000003,2000000000000003,null,PTN-Ring-3,"
            + "PTN-P2,1-EG16-2(Port-2);1000000000000421,2000000000000003,2000000000000003,2000000000000003\"}"))
            .get("resultCode").asInt());
        Map<String, Map<String, Object>> ports = InventoryStore.get().rows("PTN_Ethernetport");
        assertEquals("2000000000000003", ports.get("1000000000000422").get("crossNewPort"));
        assertEquals("0", String.valueOf(ports.get("1000000000000421").get("modifyStatus")));
    }

    @Test
    void crossPortChangeIsRefusedWhileDiscovering() throws Exception {
        // Discovery is on only around this one call and is switched off in finally, so a failed
        // assertion cannot leave it on for other tests.
        RingDiscoverTaskManager.getInstance().setDiscovering(true);
        try {
            JsonNode rsp = json(ServiceTestSupport.post(BASE + "RingMgrServiceJMSRes/mdyPort2RingInfo", "{\"info\":"
                + "\"2000000000000003,PTN-Ring-3;1000000000000422,2000000000000003,2000000000000003,null,PTN-Ring-3,"
                + "PTN-P2,1-EG16-2(Port-2)\"}"));
            // The refusal comes inside a 200 answer as resultCode 10003, and port ...422 keeps an
            // empty crossNewPort.
            assertEquals(10003, rsp.get("resultCode").asInt());
        } finally {
            RingDiscoverTaskManager.getInstance().setDiscovering(false);
        }
        assertEquals("", InventoryStore.get().rows("PTN_Ethernetport").get("1000000000000422").get("crossNewPort"));
        // A header followed by ';' but no port record answers resultCode 0.
        assertEquals(0, json(ServiceTestSupport.post(BASE + "RingMgrServiceJMSRes/mdyPort2RingInfo",
            "{\"info\":\"2000000000000003,PTN-Ring-3;\"}")).get("resultCode").asInt());
        // without any ';' the same failure answer, not an error
        assertEquals(0, json(ServiceTestSupport.post(BASE + "RingMgrServiceJMSRes/mdyPort2RingInfo",
            "{\"info\":\"2000000000000003,PTN-Ring-3\"}")).get("resultCode").asInt());
    }

    @Test
    void strategyChangeIsReadBack() throws Exception {
        // Keeps the raw JSON of the current strategy so that finally can post it back and leave
        // the setting as the other tests found it.
        String before = ServiceTestSupport.get(BASE + "RingStrategyMgrService/getStrategy").body();
        try {
            // Values containing '|' are stored and read back unchanged, and useremark sent as the
            // number 1 reads back as 1.
            JsonNode rsp = json(ServiceTestSupport.post(BASE + "RingStrategyMgrService/updateStrategy",
                "{\"strategy\":\"NENAME\",\"useremark\":1,\"csg\":\"CSG|ACC\",\"asg\":\"AGG\",\"rsg\":\"RSG|CORE\"}"));
            assertEquals(1, rsp.get("result").asInt());
            JsonNode after = json(ServiceTestSupport.get(BASE + "RingStrategyMgrService/getStrategy"));
            assertEquals("NENAME", after.get("strategy").asText());
            assertEquals(1, after.get("useremark").asInt());
            assertEquals("CSG|ACC", after.get("csg").asText());
            assertEquals("AGG", after.get("asg").asText());
            // A second update without useremark switches the strategy back to LINK.
            ServiceTestSupport.post(BASE + "RingStrategyMgrService/updateStrategy",
                "{\"strategy\":\"LINK\",\"csg\":\"CSG\",\"asg\":\"ASG\",\"rsg\":\"RSG\"}");
            assertEquals("LINK", json(ServiceTestSupport.get(BASE + "RingStrategyMgrService/getStrategy"))
                .get("strategy").asText());
        } finally {
            ServiceTestSupport.post(BASE + "RingStrategyMgrService/updateStrategy", before);
        }
    }

    private static JsonNode json(HttpResponse<String> rsp) throws Exception {
        assertEquals(200, rsp.statusCode(), rsp.body());
        return JSON.readTree(rsp.body());
    }

    /**
     * Collects the named field of every item as text. An item without that field makes get(name)
     * return null, and asText then throws NullPointerException.
     */
    private static List<String> field(JsonNode list, String name) {
        List<String> values = new ArrayList<>();
        list.forEach(item -> values.add(item.get(name).asText()));
        return values;
    }

    /**
     * Flattens each validation record into resource|name|error so the tests can find rows with
     * contains.
     */
    private static List<String> rows(List<RingValidateInfo> infos) {
        List<String> rows = new ArrayList<>();
        infos.forEach(info -> rows.add(info.getResource() + "|" + info.getName() + "|" + info.getErrorInfo()));
        return rows;
    }
}
