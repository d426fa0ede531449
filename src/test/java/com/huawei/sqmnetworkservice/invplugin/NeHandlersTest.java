/*
 * Checks NeChgHandler and IpNeChgHandler by loading the NE seed into the shared InventoryStore and
 * running the NE example change file through InvPluginHostExample once before all tests. It also
 * holds the two static helpers that the other handler tests import. result finds one handler's
 * ResChgResult for one change label and fails when that handler threw or never ran. byKey indexes
 * result rows by one field so a test can look a row up by commonuuid. The last test reloads the
 * seeds and the plug-in model, removes an interface and handles one LTP delete on its own.
 */
package com.huawei.sqmnetworkservice.invplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.ModelMgrUtil;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/** NeChgHandler and IpNeChgHandler run by the host example over the NE example change file. */
class NeHandlersTest {
    /**
     * Every handler's outcome for every change in the file; filled once by run and only read
     * afterwards.
     */
    private static List<Outcome> outcomes;

    @BeforeAll
    static void run() throws Exception {
        // The seed must be loaded before the run, because the handlers count frames, cards and
        // LTPs that are already in the store.
        InventoryStore.get().loadSeeds("classpath:invplugin-example/ne-seed.json");
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/ne-changes.json")));
    }

    /**
     * Returns the first outcome whose handler and change label both match, such as "NeChgHandler"
     * with "add RSS.FixedNetworkElement". If that handler threw, the test fails with the error,
     * and if no outcome matches it fails with an AssertionError naming both.
     */
    static ResChgResult result(List<Outcome> all, String handler, String change) {
        for (Outcome outcome : all) {
            if (outcome.handler.equals(handler) && outcome.change.equals(change)) {
                assertNull(outcome.error, () -> handler + " threw " + outcome.error);
                return outcome.result;
            }
        }
        throw new AssertionError("no outcome of " + handler + " for " + change);
    }

    /**
     * Indexes rows by the value of one field; when two rows share a key the later one wins, so
     * rows with the same commonuuid keep only the second.
     */
    static Map<Object, Map<String, Object>> byKey(List<Map<String, Object>> rows, String key) {
        return rows.stream().collect(Collectors.toMap(row -> row.get(key), row -> row, (a, b) -> b));
    }

    @Test
    void neAddKeepsIpAndPtnNesWithVersionsSubnetAndGateway() {
        // The two kept NEs are the ip and ptn ones, each found by its commonuuid.
        Map<Object, Map<String, Object>> nes = byKey(
            result(outcomes, "NeChgHandler", "add RSS.FixedNetworkElement").getAddDatas(), "ANLY.NE.commonuuid");
        // the NE of an unknown product (no domain) is left out
        assertEquals(2, nes.size());
        Map<String, Object> ne = nes.get("ne-101");
        assertEquals("ip", ne.get("ANLY.NE.domainType"));
        assertEquals("VRP8.110", ne.get("ANLY.NE.osVersion"));
        assertEquals("V800R011C10SPC100", ne.get("ANLY.NE.realProductVersion"));
        assertEquals("sn-1", ne.get("ANLY.NE.subnetID"));
        assertEquals("CSG-101", ne.get("ANLY.NE.GNEName"));
        assertEquals("ptn", nes.get("ne-102").get("ANLY.NE.domainType"));
        // The OS version is set for the ip NE only; the ptn NE has no osVersion key at all.
        assertTrue(!nes.get("ne-102").containsKey("ANLY.NE.osVersion"));
    }

    @Test
    void collectorAddSetsIsMonitoredOfEachNe() {
        Map<Object, Map<String, Object>> nes = byKey(
            result(outcomes, "NeChgHandler", "add COLLECTOR.R1001").getAddDatas(), "ANLY.NE.commonuuid");
        // Collector rows set ismonitored as the string "1" or "0" on each NE, one flag per NE.
        assertEquals("1", nes.get("ne-101").get("ANLY.NE.ismonitored"));
        assertEquals("0", nes.get("ne-102").get("ANLY.NE.ismonitored"));
    }

    @Test
    void ipNeAddCountsSlotsCardsAndPorts() {
        Map<Object, Map<String, Object>> nes = byKey(
            result(outcomes, "IpNeChgHandler", "add RSS.FixedNetworkElement").getAddDatas(), "ANLY.IP_NE.commonuuid");
        Map<String, Object> ne = nes.get("ne-101");
        // slotNum sums the frames' slotNum (8 + 4); usedSlotNum counts CPs
        assertEquals(12, ne.get("ANLY.IP_NE.slotNum"));
        assertEquals(2, ne.get("ANLY.IP_NE.usedSlotNum"));
        // LTPs: physical active, physical inactive, sub, logical
        assertEquals(2, ne.get("ANLY.IP_NE.portNum"));
        assertEquals(1, ne.get("ANLY.IP_NE.upPortNum"));
        assertEquals(1, ne.get("ANLY.IP_NE.subPortNum"));
        assertEquals(1, ne.get("ANLY.IP_NE.logicalPortNum"));
        // The ptn NE gets its own frame total, here 2.
        assertEquals(2, nes.get("ne-102").get("ANLY.IP_NE.slotNum"));
    }

    @Test
    void ipNeFollowsFrameCardAndLtpChanges() {
        // A frame update recomputes the NE's slot total from all its frames, giving 12 again.
        Map<String, Object> frame = result(outcomes, "IpNeChgHandler", "update ANLY.Frame").getUpdateDatas().get(0);
        assertEquals(12, frame.get("ANLY.IP_NE.slotNum"));
        // a change of another kind (CP add -> NE update) uses short names
        Map<String, Object> card = result(outcomes, "IpNeChgHandler", "add ANLY.CP").getUpdateDatas().get(0);
        // The card add is turned into an update of the NE that holds the card, keyed by the NE's
        // commonuuid.
        assertEquals("ne-102", card.get("commonuuid"));
        assertEquals(1, card.get("usedSlotNum"));
        Map<String, Object> ltp = result(outcomes, "IpNeChgHandler", "update RSS.FixedNetworkLTP").getUpdateDatas()
            .get(0);
        // An LTP update recounts the NE's ports in full rather than only the changed LTP.
        assertEquals(2, ltp.get("ANLY.IP_NE.portNum"));
        assertEquals(1, ltp.get("ANLY.IP_NE.upPortNum"));
    }

    @Test
    void neFollowsSubnetCollectorAndControllerDomainChanges() {
        // the subnet row without an NE commonuuid is dropped
        List<Map<String, Object>> subnets = result(outcomes, "NeChgHandler", "update ANLY.Subnet").getUpdateDatas();
        // The subnet update becomes NE rows that carry the subnet id and the new subnet name.
        assertEquals(List.of(Map.of("ANLY.NE.commonuuid", "ne-101", "ANLY.NE.subnetID", "sn-1",
            "ANLY.NE.subnetName", "Subnet-1b")), subnets);
        // Collector updates pass the CPU usage through as a string.
        assertEquals("35", result(outcomes, "NeChgHandler", "update COLLECTOR.R1001").getUpdateDatas().get(0)
            .get("ANLY.NE.cpuUsage"));
        // only ne-101 has a controller domain (RSS relation NCDHasNEs)
        assertEquals(List.of(Map.of("ANLY.NE.commonuuid", "ne-101", "isOptimizable", true)),
            result(outcomes, "NeChgHandler", "add RSS.NetworkControllDomain").getAddDatas());
    }

    @Test
    void neUpdateAndDelete() {
        Map<String, Object> ne = result(outcomes, "NeChgHandler", "update RSS.FixedNetworkElement").getUpdateDatas()
            .get(0);
        // The NE rename shows up as the new showName.
        assertEquals("CSG-101-new", ne.get("ANLY.NE.showName"));
        assertEquals(1, result(outcomes, "NeChgHandler", "delete RSS.FixedNetworkElement").getDelDatas().size());
        // IP_NE statistics only on the NE's add
        assertTrue(InvPluginHostExample.isEmpty(
            result(outcomes, "IpNeChgHandler", "delete RSS.FixedNetworkElement")));
    }

    @Test
    void ltpDeleteRecountsPortsOfTheDeletedInterfacesNe() throws Exception {
        // Reloading the seeds gives this test a known store, whatever the shared run changed.
        InventoryStore.get().loadSeeds("classpath:invplugin-example/ne-seed.json");
        // the plug-in reads the model service once per process; read it again for this inventory's types
        Method loadModel = ModelMgrUtil.class.getDeclaredMethod("loadModel");
        // loadModel is private, so it must be made accessible before it is invoked on the
        // singleton instance.
        loadModel.setAccessible(true);
        loadModel.invoke(ModelMgrUtil.INSTANCE);
        // the LTP's interface (on NE 101) is gone from the analysis inventory
        InventoryStore.get().delete("IPInterface", List.of("ifr-11"));
        // A delete carries only the LTP's resId, and the interface behind it is already gone, so
        // the handler must find the NE and recount its ports another way.
        Map<String, Object> ne = result(InvPluginHostExample.handle(Map.of("source", "RSS.FixedNetworkLTP",
            "kind", "delete", "rows", List.of(Map.of("RSS.FixedNetworkLTP.resId", "if-11")))),
            "IpNeChgHandler", "delete RSS.FixedNetworkLTP").getUpdateDatas().get(0);
        // The recount comes back with short field names; after the delete the NE still has two
        // ports and one sub port.
        assertEquals("ne-101", ne.get("commonuuid"));
        assertEquals(2, ne.get("portNum"));
        assertEquals(1, ne.get("subPortNum"));
    }
}
