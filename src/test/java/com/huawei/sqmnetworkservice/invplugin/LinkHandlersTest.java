package com.huawei.sqmnetworkservice.invplugin;

import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.byKey;
import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/** The link handlers run by the host example over the link example change file. */
class LinkHandlersTest {
    private static List<Outcome> outcomes;

    @BeforeAll
    static void run() throws Exception {
        InventoryStore.get().loadSeeds("classpath:invplugin-example/link-seed.json");
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/link-changes.json")));
    }

    @Test
    void linksFromRssAiAndAnlyChanges() {
        // L2Link: only the FlexE link with all four end ids; the row without a Z interface is dropped
        List<Map<String, Object>> l2 = result(outcomes, "L2LinkChgHandler", "add RSS.FixedNetworkLink").getAddDatas();
        assertEquals(1, l2.size());
        assertEquals("FlexE", l2.get(0).get("ANLY.L2Link.virtualPortType"));
        assertEquals("L2LINK", l2.get(0).get("ANLY.L2Link.linkType"));
        // IGPLink from a fixed network link of type "0" only
        assertEquals(1, result(outcomes, "IgpLinkChgHandler", "add RSS.FixedNetworkLink").getAddDatas().size());
        // IPLink: the AI rows keep only their ANLY.IPLink properties
        List<Map<String, Object>> ipLinks = result(outcomes, "IPLinkChgHandler", "add AI.IPLink").getAddDatas();
        assertEquals(2, ipLinks.size());
        assertFalse(ipLinks.get(0).containsKey("AI.IPLink.x"));
        // IGPLink from RSS: ends through LinkPort relations, NEs by aEndME/zEndME, speed in kbit/s, direction
        Map<String, Object> igp = byKey(result(outcomes, "IgpLinkChgHandler", "add RSS.IGPLink").getAddDatas(),
            "ANLY.IGPLink.commonuuid").get("igp-2");
        assertEquals("201", igp.get("ANLY.IGPLink.aEndInterfaceID"));
        assertEquals("GE0/0/2", igp.get("ANLY.IGPLink.zEndInterfaceName"));
        assertEquals(1000.0f, igp.get("ANLY.IGPLink.linkSpeed"));
        assertEquals("ip", igp.get("ANLY.IGPLink.domainType"));
        assertEquals("Z-A", igp.get("ANLY.IGPLink.directionMark"));
        // queues: eight per added IGP link
        assertEquals(16, result(outcomes, "IgpLinkQueueChgHandler", "add ANLY.IGPLink").getAddDatas().size());
        // SDN IP link: monitored when a TWAMP test names it, end IPs from the stored link
        Map<Object, Map<String, Object>> sdn = byKey(
            result(outcomes, "SdnIpLinkChgHandler", "add ANLY.IGPLink").getAddDatas(), "ANLY.SDNIPLink.uuid");
        assertEquals(1, sdn.get("302").get("ANLY.SDNIPLink.ismonitored"));
        assertEquals("10.0.0.1", sdn.get("302").get("ANLY.SDNIPLink.aEndDevIp"));
        assertEquals(0, sdn.get("303").get("ANLY.SDNIPLink.ismonitored"));
        // EVPN links: any batch is passed through as it is
        assertEquals(2, result(outcomes, "EvpnLinkChgHandler", "add AI.IPLink").getAddDatas().size());
    }

    @Test
    void l2LinkIsMonitoredWhenAnEndPortIs() {
        List<Map<String, Object>> rows = result(outcomes, "L2LinkChgHandler", "update ANLY.EthernetPort")
            .getUpdateDatas();
        assertEquals(1, rows.size());
        assertEquals("l2-1", rows.get(0).get("ANLY.L2Link.commonuuid"));
        assertEquals(1, rows.get(0).get("ANLY.L2Link.ismonitored"));
    }

    @Test
    void igpLinkLsrIdsOnAddAndOnNeChange() {
        Map<Object, Map<String, Object>> added = byKey(
            result(outcomes, "IgpLinkChgHandler", "add RSS.IGPLink").getAddDatas(), "ANLY.IGPLink.commonuuid");
        assertEquals("1.1.1.1", added.get("igp-2").get("ANLY.IGPLink.aEndLsrID"));
        assertEquals("2.2.2.2", added.get("igp-2").get("ANLY.IGPLink.zEndLsrID"));
        // the link to an unknown NE keeps only its known end
        assertFalse(added.get("igp-3").containsKey("ANLY.IGPLink.zEndDeviceID"));
        Map<String, Object> byNe = result(outcomes, "IgpLinkChgHandler", "update ANLY.NE").getUpdateDatas().get(0);
        assertEquals("1.1.1.9", byNe.get("ANLY.IGPLink.aEndLsrID"));
        assertEquals("NE-A2", byNe.get("ANLY.IGPLink.aEndDeviceName"));
        // interface changes without name or description are not followed
        Map<String, Object> byIf = result(outcomes, "IgpLinkChgHandler", "update ANLY.IPInterface").getUpdateDatas()
            .get(0);
        assertEquals("GE0/0/2.1", byIf.get("ANLY.IGPLink.zEndInterfaceName"));
        assertFalse(byIf.containsKey("ANLY.IGPLink.aEndInterfaceName"));
    }

    @Test
    void igpLinkQueuesCarryTunnelsAndAreDeletedWithTheirLink() {
        Map<Object, Map<String, Object>> queues = byKey(
            result(outcomes, "IgpLinkQueueChgHandler", "add ANLY.IGPLink").getAddDatas(),
            "ANLY.IGPLinkQueue.fullName");
        // tunnel service class is a bit set: 1 = BE, 3 = BE and AF1
        assertEquals("2", queues.get("BE_302").get("ANLY.IGPLinkQueue.numOfTunnels"));
        assertEquals("1", queues.get("AF1_302").get("ANLY.IGPLinkQueue.numOfTunnels"));
        assertTrue(String.valueOf(queues.get("AF1_302").get("ANLY.IGPLinkQueue.namesOfTunnels")).contains("Tunnel2"));
        assertEquals("0", queues.get("EF_302").get("ANLY.IGPLinkQueue.numOfTunnels"));
        List<Map<String, Object>> deleted = result(outcomes, "IgpLinkQueueChgHandler", "delete ANLY.IGPLink")
            .getDelDatas();
        assertEquals(2, deleted.size());
    }

    @Test
    void igpLinkQueueTpTypesFollowTheirEndInterface() {
        // interface 202 is the Z end of link 301's queues
        List<Map<String, Object>> queues = result(InvPluginHostExample.handle(Map.of("source", "ANLY.IPInterface",
            "kind", "update", "rows", List.of(Map.of("ANLY.IPInterface.commonuuid", "if-2",
                "ANLY.IPInterface.res_ins_id", "202", "ANLY.IPInterface.tpType", "SubIF")))),
            "IgpLinkQueueChgHandler", "update ANLY.IPInterface").getUpdateDatas();
        assertEquals(Map.of("igpq-1-0", "0", "igpq-1-1", "0"), queues.stream().collect(Collectors.toMap(
            q -> q.get("commonuuid"), q -> q.get("SinkTpType"))));
        // the A end's tp type is left as it is
        assertTrue(queues.stream().noneMatch(q -> q.containsKey("SourceTpType")), queues.toString());
    }

    @Test
    void discreteLinkAddIsRefusedAndUpdatesAndDeletesAreConverted() {
        // the licence server refuses the base-station traffic scene: adds give nothing (the part behind the check:
        // DiscreteLinkFarEndTest)
        assertTrue(InvPluginHostExample.isEmpty(result(outcomes, "DiscreteLinkChgHandler", "add AI.DiscreteLink")));
        Map<String, Object> updated = result(outcomes, "DiscreteLinkChgHandler", "update AI.DiscreteLink")
            .getUpdateDatas().get(0);
        assertEquals("GE1/0/2", updated.get("ANLY.DiscreteLink.zEndInterfaceName"), updated.toString());
        assertEquals(1, result(outcomes, "DiscreteLinkChgHandler", "delete AI.DiscreteLink").getDelDatas().size());
    }
}
