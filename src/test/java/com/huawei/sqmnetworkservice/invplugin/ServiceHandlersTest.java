/*
 * Checks the L3VPN, VRF, EVPN, PW, PWE3, VPLS, PWXC and PW trail handlers against the service
 * example seed and change file. One shared run fills outcomes before all tests. The run then
 * deletes the interface of PWE3-2 and stores it again under a new id, and handles an interface
 * delete into interfaceDeleted. Several tests also write to the shared InventoryStore and call
 * InvPluginHostExample.handle with rows built in code, so rows they add or remove stay in the
 * store for any test that runs after them. Results are looked up with the result and byKey helpers
 * of NeHandlersTest.
 */
package com.huawei.sqmnetworkservice.invplugin;

import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.byKey;
import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/** The service and PW handlers run by the host example over the service example change file. */
class ServiceHandlersTest {
    /**
     * Outcomes of every handler for every change in the service change file; only read by the
     * tests.
     */
    private static List<Outcome> outcomes;

    /**
     * Outcomes of the single interface delete handled after the store change in run; read by
     * pwe3InterfaceNamesAfterAnInterfaceDelete.
     */
    private static List<Outcome> interfaceDeleted;

    @BeforeAll
    static void run() throws Exception {
        InventoryStore store = InventoryStore.get();
        store.loadSeeds("classpath:invplugin-example/service-seed.json");
        // The change file runs before the interface swap below, so its results see the original
        // interface 203.
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/service-changes.json")));
        // the interface of PWE3-2 is deleted and found again under a new id
        store.delete("IPInterface", List.of("203"));
        // The new row 213 carries the name GE0/0/3-new, which PWE3-2 must pick up once its old
        // interface is deleted.
        store.upsert("IPInterface", Map.of("res_ins_id", "213", "uuid", "213", "commonuuid", "if-13", "devID", "101",
            "showName", "GE0/0/3-new", "dsrcResID", "EM=1,NE=1,IF=3"));
        // The delete is handled after the swap, so the handler finds only the new interface.
        interfaceDeleted = InvPluginHostExample.handle(Map.of("source", "ANLY.IPInterface", "kind", "delete",
            "rows", List.of(Map.of("ANLY.IPInterface.commonuuid", "if-3", "ANLY.IPInterface.res_ins_id", "203"))));
    }

    @Test
    void servicesAndPwsFromRssAiAndNeChanges() {
        Map<Object, Map<String, Object>> l3 = byKey(
            result(outcomes, "L3VPNServiceChgHandler", "add RSS.L3VPN").getAddDatas(), "ANLY.L3VPNService.commonuuid");
        // l3-1 gets area3 from the inventory, while l3-2 has no area1 key at all.
        assertEquals("D1", l3.get("l3-1").get("ANLY.L3VPNService.area3"));
        assertFalse(l3.get("l3-2").containsKey("ANLY.L3VPNService.area1"));
        Map<Object, Map<String, Object>> vrf = byKey(
            result(outcomes, "VrfChgHandler", "add RSS.VRF").getAddDatas(), "ANLY.VRF.commonuuid");
        // Route targets are joined with commas, and a VRF without any gets an empty string rather
        // than no key.
        assertEquals("100:1,100:3", vrf.get("vrf-1").get("ANLY.VRF.importRtList"));
        assertEquals("", vrf.get("vrf-2").get("ANLY.VRF.exportRtList"));
        Map<Object, Map<String, Object>> evpn = byKey(
            result(outcomes, "EvpnChgHandler", "add RSS.EVPN").getAddDatas(), "ANLY.EVPNService.commonuuid");
        assertEquals("ip", evpn.get("evpn-1").get("ANLY.EVPNService.domainType"));
        // An NE add updates each PW on that NE with short keys: device id, domain type and
        // commonuuid.
        assertEquals(Map.of("devID", "101", "domainType", "ip", "commonuuid", "pw-1"),
            result(outcomes, "PwChgHandler", "add ANLY.NE").getUpdateDatas().get(0));
        // PWE3: interface names, cir/pir from the QoS profile, ends and monitoring from the PW trails
        Map<String, Object> pwe3 = byKey(result(outcomes, "Pwe3ServiceChgHandler", "update RSS.PWE3Trail")
            .getUpdateDatas(), "ANLY.PWE3Service.commonuuid").get("pwe3-1");
        // cir is a number taken from the QoS profile; ismonitored is 1 because a PW trail of the
        // service is monitored.
        assertEquals(500, pwe3.get("ANLY.PWE3Service.cir"));
        assertEquals(1, pwe3.get("ANLY.PWE3Service.ismonitored"));
        assertEquals("NE-B", pwe3.get("ANLY.PWE3Service.zEndDeviceName"));
        // VPLS: values from its PW trail and NE, a relation to the access interface it names
        Map<String, Object> vpls = byKey(result(outcomes, "VplsServiceChgHandler", "add AI.VPLSService")
            .getAddDatas(), "ANLY.VPLSService.commonuuid").get("vpls-1");
        // The VPLS row takes area2 from its NE, and one relation to the named access interface is
        // added.
        assertEquals("C2", vpls.get("ANLY.VPLSService.area2"));
        assertEquals(1, result(outcomes, "VplsServiceChgHandler", "add AI.VPLSService").getAddRelDatas().size());
        // PWXC: two of the three rows have an id; relations to the PW and the access interface
        assertEquals(2, result(outcomes, "PwxcChgHandler", "add RSS.PWE3XC").getAddDatas().size());
        // A PW trail update gives update data only, so its JSON form has no other keys.
        assertEquals(List.of("updateDatas"), List.copyOf(InvPluginHostExample.toJson(
            result(outcomes, "PwTrailChgHandler", "update RSS.PWTrail")).keySet()));
        Map<String, Object> trail = result(outcomes, "PwTrailChgHandler", "add RSS.PWTrail").getAddDatas().get(0);
        // The trail's A and Z device ids are resolved to the NE ids 101 and 102.
        assertEquals("101", trail.get("ANLY.PWTrail.aEndDevID"));
        assertEquals("102", trail.get("ANLY.PWTrail.zEndDevID"));
    }

    @Test
    void l3vpnAreasFollowTheNeOfItsInterface() {
        List<Map<String, Object>> rows = result(outcomes, "L3VPNServiceChgHandler", "update ANLY.NE").getUpdateDatas();
        // Only l3-9 changes, and only its area2, because its interface lies on the changed NE.
        assertEquals(List.of(Map.of("ANLY.L3VPNService.commonuuid", "l3-9", "ANLY.L3VPNService.area2", "C2-new")),
            rows);
    }

    @Test
    void neChangesReachVplsAndEachPwxcOfTheNe() {
        // The VPLS update is a single expression matched on the service's dsrcResID rather than an
        // update row.
        assertEquals("[set area2='C2-new' where dsrcResID='EM=1,VPLS=1']",
            String.valueOf(result(outcomes, "VplsServiceChgHandler", "update ANLY.NE").getExpressions()));
        Map<Object, Map<String, Object>> pwxc = byKey(
            result(outcomes, "PwxcChgHandler", "update ANLY.NE").getUpdateDatas(), "ANLY.PWXC.commonuuid");
        // Each PWXC of the changed NE gets its own row, with the device id and the new area2.
        assertEquals("102", pwxc.get("pwxc-7").get("ANLY.PWXC.devID"));
        assertEquals("C2-new", pwxc.get("pwxc-8").get("ANLY.PWXC.area2"));
    }

    @Test
    void pwe3WithoutInterfacesTakesNoNameFromTheServiceBeforeIt() {
        // pwe3-9 is stored with no interfaces, so nothing supplies a name for it.
        InventoryStore.get().upsert("PWE3Service", Map.of("res_ins_id", "2509", "commonuuid", "pwe3-9", "dsrcResID",
            "EM=1,PWE3=9"));
        // pwe3-2 comes first in the batch, so any name carried over from it would show up on
        // pwe3-9.
        List<Outcome> updated = InvPluginHostExample.handle(Map.of("source", "RSS.PWE3Trail", "kind", "update", "rows",
            List.of(pwe3Trail("2", "2502"), pwe3Trail("9", "2509"))));
        Map<Object, Map<String, Object>> rows = byKey(result(updated, "Pwe3ServiceChgHandler", "update RSS.PWE3Trail")
            .getUpdateDatas(), "ANLY.PWE3Service.commonuuid");
        assertEquals("GE0/0/3-new", rows.get("pwe3-2").get("ANLY.PWE3Service.InterfaceNameInfo"));
        // pwe3-9 may be left out entirely, or kept without a name; either way it must not hold
        // pwe3-2's name.
        assertFalse(rows.containsKey("pwe3-9") && rows.get("pwe3-9").containsKey("ANLY.PWE3Service.InterfaceNameInfo"));
    }

    @Test
    void tunnelChangeGivesEachPwOnlyItsOwnTunnels() {
        InventoryStore store = InventoryStore.get();
        // Each row holds: tunnel number, PW trail res_ins_id, source NE, sink NE, cir, pir. Tunnel
        // 2 runs from NE=2 to NE=1, so both tunnels join the same NEs.
        String[][] tunnels = {{"1", "2601", "NE=1", "NE=2", "100", "200"}, {"2", "2602", "NE=2", "NE=1", "50", "80"}};
        List<Map<String, Object>> changed = new ArrayList<>();
        for (String[] t : tunnels) {
            // Each tunnel gets two rows, one keyed by res_ins_id with cir and pir, and one keyed
            // by resId with its name and end NEs.
            store.upsert("TunnelTrail", Map.of("res_ins_id", "270" + t[0], "uuid", "270" + t[0], "commonuuid",
                "tt-" + t[0], "dsrcResID", "EM=1,TT=" + t[0], "cir", t[4], "pir", t[5]));
            store.upsert("TunnelTrail", Map.of("resId", "tt-" + t[0], "nativeId", "TT=" + t[0], "name",
                "Tunnel-" + t[0], "srcNeNativeId", t[2], "snkNeNativeId", t[3]));
            store.upsert("PWTrail", Map.of("res_ins_id", t[1], "uuid", t[1]));
            store.upsert("PWTrail", Map.of("resId", "pwt-" + t[0], "refTunnelList", "tt-" + t[0]));
            // The relation ties each PW trail only to its own tunnel, through the tunnelTrailList
            // service type.
            store.addRelation("PWTrail", Map.of("SRC_UUID", t[1], "DST_UUID", "270" + t[0], "DST_RESTYPE",
                "TunnelTrail", "SERVICETYPE", "tunnelTrailList", "RELATION", "aggregation"));
            changed.add(Map.of("ANLY.TunnelTrail.commonuuid", "tt-" + t[0]));
        }
        List<Map<String, Object>> rows = result(InvPluginHostExample.handle(Map.of("source", "ANLY.TunnelTrail",
            "kind", "update", "rows", changed)), "PwTrailChgHandler", "update ANLY.TunnelTrail").getUpdateDatas();
        // PW 1 runs over tunnel 1 only, though tunnel 2 of PW 2 joins the same NEs
        assertTrue(rows.contains(Map.of("ANLY.PWTrail.commonuuid", "pwt-1", "ANLY.PWTrail.cir", 100.0,
            "ANLY.PWTrail.pir", 200.0)), rows.toString());
        // Exactly one non-null aEndTunnel is given for pwt-1, and it names only Tunnel-1.
        assertEquals(List.of("Tunnel-1"), rows.stream()
            .filter(row -> "pwt-1".equals(row.get("ANLY.PWTrail.commonuuid")))
            .map(row -> row.get("ANLY.PWTrail.aEndTunnel")).filter(Objects::nonNull).collect(Collectors.toList()));
    }

    /**
     * Builds one PWE3 trail change row from a number and a res_ins_id, with the RSS native id and
     * the ANLY service keys in one map.
     */
    private static Map<String, Object> pwe3Trail(String number, String resInsId) {
        return Map.of("RSS.PWE3Trail.nativeId", "EM=1,PWE3=" + number, "ANLY.PWE3Service.commonuuid", "pwe3-" + number,
            "ANLY.PWE3Service.res_ins_id", resInsId, "ANLY.PWE3Service.dsrcResID", "EM=1,PWE3=" + number);
    }

    @Test
    void pwe3InterfaceNamesAfterAnInterfaceDelete() {
        // After the swap done in run, pwe3-2 takes the name of the new interface, with short keys.
        assertEquals(List.of(Map.of("InterfaceNameInfo", "GE0/0/3-new", "commonuuid", "pwe3-2")),
            result(interfaceDeleted, "Pwe3ServiceChgHandler", "delete ANLY.IPInterface").getUpdateDatas());
        // an interface gone for good: PWE3-1 keeps the name and QoS values of its other interface
        InventoryStore.get().delete("IPInterface", List.of("202"));
        // pwe3-1 keeps the name and cir and pir values of its remaining interface: GE0/0/1, 500
        // and 800.
        assertEquals(List.of(Map.of("InterfaceNameInfo", "GE0/0/1", "cir", 500, "pir", 800, "commonuuid", "pwe3-1")),
            result(InvPluginHostExample.handle(Map.of("source", "ANLY.IPInterface", "kind", "delete", "rows",
                List.of(Map.of("ANLY.IPInterface.commonuuid", "if-2", "ANLY.IPInterface.res_ins_id", "202")))),
                "Pwe3ServiceChgHandler", "delete ANLY.IPInterface").getUpdateDatas());
    }
}
