/*
 * Seeds the inventory store from the tunnel seed and replays the tunnel change file once through
 * the host example, and every test then reads the shared outcomes list instead of running handlers
 * itself. A result is picked by handler name and a "kind source" label through the result helper,
 * and its rows are indexed by a key column with byKey. The expected values hold only while the
 * seed, the change file and these assertions stay in step, since handlers fill fields such as
 * devID and domainType from stored NEs and ports.
 */
package com.huawei.sqmnetworkservice.invplugin;

import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.byKey;
import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/** The tunnel handlers run by the host example over the tunnel example change file. */
class TunnelHandlersTest {
    /**
     * Filled once by the BeforeAll run and shared by all tests; it is static because a JUnit 5
     * BeforeAll method is static under the default per-method lifecycle.
     */
    private static List<Outcome> outcomes;

    @BeforeAll
    static void run() throws Exception {
        // Must come before the run, because the handlers resolve NEs, ports and LSR ids from the
        // store while processing the changes.
        InventoryStore.get().loadSeeds("classpath:invplugin-example/tunnel-seed.json");
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/tunnel-changes.json")));
    }

    @Test
    void tunnelHopsTeTunnelsAndSrPolicies() {
        // Indexing by commonuuid lets each assertion target one hop whatever order the handler
        // wrote the rows in.
        Map<Object, Map<String, Object>> hops = byKey(
            result(outcomes, "IP_TunnelHopChgHandler", "add RSS.TunnelHop").getAddDatas(),
            "ANLY.IP_TunnelHop.commonuuid");
        Map<String, Object> hop = hops.get("hop-1");
        assertEquals("501", hop.get("ANLY.IP_TunnelHop.ingress"));
        assertEquals("502", hop.get("ANLY.IP_TunnelHop.egress"));
        // On add, portSpeed is compared as the Double 1000.0, while the EthernetPort update below
        // expects the String "1000"; assertEquals compares with equals, so the value type must
        // match too.
        assertEquals(1000.0, hop.get("ANLY.IP_TunnelHop.portSpeed"));
        assertEquals("101", hop.get("ANLY.IP_TunnelHop.devID"));
        assertEquals("Hop1(first hop)(NE-A)", hop.get("ANLY.IP_TunnelHop.fullName"));
        assertEquals(100, hop.get("ANLY.IP_TunnelHop.cir"));
        // a cir that is not a number is written as null; an unknown port gives no ingress
        assertNull(hops.get("hop-2").get("ANLY.IP_TunnelHop.cir"));
        assertNull(hops.get("hop-2").get("ANLY.IP_TunnelHop.ingress"));

        Map<Object, Map<String, Object>> te = byKey(
            result(outcomes, "TeTunnelChgHandler", "add RSS.TunnelInterface").getAddDatas(),
            "ANLY.TETUNNEL.commonuuid");
        assertEquals("Tunnel10", te.get("te-1").get("ANLY.TETUNNEL.tunnelIF"));
        assertEquals("101", te.get("te-1").get("ANLY.TETUNNEL.aEndDevID"));
        assertEquals("NE-B", te.get("te-1").get("ANLY.TETUNNEL.zEndDevName"));
        assertEquals("ip", te.get("te-1").get("ANLY.TETUNNEL.domainType"));
        // te-2 carries no end NE ids: its domain comes from the end NE found by LSR id
        assertEquals("ip", te.get("te-2").get("ANLY.TETUNNEL.domainType"));

        Map<Object, Map<String, Object>> sr = byKey(
            result(outcomes, "SrPolicyChgHandler", "add RSS.SRPolicy").getAddDatas(), "ANLY.SRPolicy.commonuuid");
        // IPv6: ends from the NEs carried in the row, by router id
        assertEquals("2001:db8::2", sr.get("sr-1").get("ANLY.SRPolicy.zEndLsrID"));
        // IPv4: ends from the stored NEs by LSR id; an unknown head end leaves the A end unset
        assertEquals("ne-2", sr.get("sr-2").get("ANLY.SRPolicy.aDevUUID"));
        assertEquals("101", sr.get("sr-2").get("ANLY.SRPolicy.zEndDevID"));
        assertEquals("ip", sr.get("sr-2").get("ANLY.SRPolicy.domainType"));
        // Checks that the key is absent, not merely null, when the head end is unknown.
        assertFalse(sr.get("sr-3").containsKey("ANLY.SRPolicy.aEndDevID"));
        assertEquals(1, result(outcomes, "SrPolicyChgHandler", "delete RSS.SRPolicy").getDelDatas().size());
    }

    @Test
    void hopSpeedFollowsAPortThatGetsSlower() {
        List<Map<String, Object>> rows = result(outcomes, "IP_TunnelHopChgHandler", "update ANLY.EthernetPort")
            .getUpdateDatas();
        // Exactly one hop follows the slower port, so other hops on the seed must not change.
        assertEquals(1, rows.size());
        assertEquals("hop-9", rows.get(0).get("ANLY.IP_TunnelHop.commonuuid"));
        assertEquals("1000", rows.get(0).get("ANLY.IP_TunnelHop.portSpeed"));
        Map<Object, Map<String, Object>> byNe = byKey(
            result(outcomes, "IP_TunnelHopChgHandler", "update ANLY.NE").getUpdateDatas(),
            "ANLY.IP_TunnelHop.commonuuid");
        assertEquals("Hop9(hop nine)(NE-A2)", byNe.get("hop-9").get("ANLY.IP_TunnelHop.fullName"));
        assertEquals("1", byNe.get("hop-9").get("ANLY.IP_TunnelHop.haveL1Traffic"));
    }

    @Test
    void teTunnelKeepsItsEndNesAndBothFollowNeNames() {
        Map<String, Object> te = byKey(
            result(outcomes, "TeTunnelChgHandler", "add RSS.TunnelInterface").getAddDatas(),
            "ANLY.TETUNNEL.commonuuid").get("te-1");
        assertEquals("ne-1", te.get("ANLY.TETUNNEL.aDevUUID"));
        assertEquals("ne-2", te.get("ANLY.TETUNNEL.zDevUUID"));
        // The row carries only TETUNNEL-prefixed keys, with no NE-prefixed copy of the end UUID.
        assertFalse(te.containsKey("ANLY.NE.aDevUUID"));
        // only the NE whose name changed; its new name is read from the store
        assertEquals(List.of("set aEndDevName='NE-A',aLocaltion='Room 1' where aEndDevID='101'",
            "set zEndDevName='NE-A',zLocaltion='Room 1' where zEndDevID='101'"),
            expressions("TeTunnelChgHandler"));
        assertEquals(List.of("set aEndDevName='NE-A',aLocation='Room 1' where aEndDevID='101'",
            "set zEndDevName='NE-A',zLocation='Room 1' where zEndDevID='101'"),
            expressions("SrPolicyChgHandler"));
    }

    /**
     * Each expression is turned into a String with String.valueOf so the handler's output can be
     * compared with a list of literals; List equality also makes their order part of the check.
     */
    private static List<String> expressions(String handler) {
        return result(outcomes, handler, "update ANLY.NE").getExpressions().stream().map(String::valueOf)
            .collect(java.util.stream.Collectors.toList());
    }
}
