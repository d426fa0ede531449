/*
 * Checks the card, frame, sub-card, IP card and optical port handlers by loading a seed inventory
 * into the shared InventoryStore and running every change of one example change file through
 * InvPluginHostExample once. Each test then picks a handler's ResChgResult by handler name and
 * change label, using the result and byKey helpers of NeHandlersTest. The outcomes list is filled
 * once before all tests and only read afterwards. The last test works apart from it: it reloads
 * the seeds and the plug-in model, removes an interface, and handles a single change built in
 * code.
 */
package com.huawei.sqmnetworkservice.invplugin;

import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.byKey;
import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.ModelMgrUtil;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/**
 * CpChgHandler, IpCpChgHandler, FrameChgHandler, SubCardChgHandler and IpOpticalPortChgHandler run by the host
 * example over the card and port example change file.
 */
class CardPortHandlersTest {
    /**
     * Outcomes of the whole change file, one per handler and change label; filled once by run and
     * shared read-only by every test.
     */
    private static List<Outcome> outcomes;

    @BeforeAll
    static void run() throws Exception {
        // Seeds must be in the store before the run, because the handlers look up existing
        // inventory rows while they convert each change.
        InventoryStore.get().loadSeeds("classpath:invplugin-example/card-port-seed.json");
        // The change file path is relative, so it resolves against the working directory and the
        // tests must run from the directory that holds the stubs folder.
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/card-port-changes.json")));
    }

    @Test
    void neUpdateRefreshesCardsFramesSubCardsAndOpticalPorts() {
        // An NE update reaches the card as an update row keyed by the card's commonuuid, carrying
        // the NE's new name.
        Map<String, Object> cp = result(outcomes, "CpChgHandler", "update ANLY.NE").getUpdateDatas().get(0);
        assertEquals("cp-21", cp.get("ANLY.CP.commonuuid"));
        assertEquals("CSG-201-new", cp.get("ANLY.CP.NEName"));
        assertEquals("201", cp.get("ANLY.CP.devID"));
        // byKey indexes the rows by commonuuid, so these checks do not depend on the order in
        // which the handler emits its update rows.
        Map<Object, Map<String, Object>> frames = byKey(
            result(outcomes, "FrameChgHandler", "update ANLY.NE").getUpdateDatas(), "ANLY.Frame.commonuuid");
        assertEquals("P2", frames.get("fr-21").get("ANLY.Frame.area1"));
        Map<Object, Map<String, Object>> subCards = byKey(
            result(outcomes, "SubCardChgHandler", "update ANLY.NE").getUpdateDatas(), "ANLY.sub_card.commonuuid");
        assertEquals("CSG-201-new", subCards.get("sc-21").get("ANLY.sub_card.NEName"));
        assertEquals("ip", subCards.get("sc-22").get("ANLY.sub_card.domainType"));
        Map<Object, Map<String, Object>> ports = byKey(
            result(outcomes, "IpOpticalPortChgHandler", "update ANLY.NE").getUpdateDatas(),
            "ANLY.IpOpticalPort.commonuuid");
        // The optical port's full name ends with the NE name in brackets, so an NE rename rebuilds
        // it, here as GE1/0/1(to-AGG)(CSG-201-new).
        assertEquals("GE1/0/1(to-AGG)(CSG-201-new)", ports.get("op-21").get("ANLY.IpOpticalPort.fullName"));
    }

    @Test
    void aiCardsGivePortCountsOfIpCardsOnly() {
        // Only IP cards give an IP_CP row, so the AI card batch yields exactly one, with its ports
        // counted from the LTPs of its slot.
        List<Map<String, Object>> cards = result(outcomes, "IpCpChgHandler", "add AI.Card").getAddDatas();
        assertEquals(1, cards.size());
        // slot 1/1 of NE=201: two LTPs, one up
        assertEquals(2, cards.get(0).get("ANLY.IP_CP.portNum"));
        assertEquals(1, cards.get(0).get("ANLY.IP_CP.upPortNum"));
        // An LTP update recounts the ports of the card it belongs to; ipcp-22 is left with one
        // port.
        Map<String, Object> ltp = result(outcomes, "IpCpChgHandler", "update RSS.FixedNetworkLTP").getUpdateDatas()
            .get(0);
        assertEquals("ipcp-22", ltp.get("ANLY.IP_CP.commonuuid"));
        assertEquals(1, ltp.get("ANLY.IP_CP.portNum"));
        // a card row without the CP commonuuid is dropped by the conversion
        assertEquals(1, result(outcomes, "CpChgHandler", "add AI.Card").getAddDatas().size());
    }

    @Test
    void aiFramesAndOpticalPortsAreConverted() {
        assertEquals(1, result(outcomes, "FrameChgHandler", "add AI.Frame").getAddDatas().size());
        Map<Object, Map<String, Object>> ports = byKey(
            result(outcomes, "IpOpticalPortChgHandler", "add AI.IpOpticalPort").getAddDatas(),
            "ANLY.IpOpticalPort.commonuuid");
        Map<String, Object> port = ports.get("op-23");
        // op-23 and op-24 between them cover both forms of these fields: a value passed on as
        // text, and the "--" placeholder.
        assertEquals("--", port.get("ANLY.IpOpticalPort.waveLength"));
        assertEquals("-0.5", port.get("ANLY.IpOpticalPort.rxHighThreshold"));
        assertEquals("0.25", port.get("ANLY.IpOpticalPort.txLowThreshold"));
        assertEquals("GE1/0/3(uplink)(CSG-201)", port.get("ANLY.IpOpticalPort.fullName"));
        assertEquals("1310", ports.get("op-24").get("ANLY.IpOpticalPort.waveLength"));
        assertEquals("--", ports.get("op-24").get("ANLY.IpOpticalPort.rxHighThreshold"));
    }

    @Test
    void neDeleteRemovesItsCardsFramesPortsAndCardRelations() {
        // The NE delete gives a CP delete row plus a relation delete whose destination type is
        // ANLY.NE.
        ResChgResult cp = result(outcomes, "CpChgHandler", "delete RSS.FixedNetworkElement");
        assertEquals("cp-22", cp.getDelDatas().get(0).get("ANLY.CP.commonuuid"));
        assertEquals("ANLY.NE", cp.getDelRelDatas().get(0).getDstResType().toString());
        assertEquals("fr-22", result(outcomes, "FrameChgHandler", "delete RSS.FixedNetworkElement").getDelDatas()
            .get(0).get("ANLY.Frame.commonuuid"));
        assertEquals("op-22", result(outcomes, "IpOpticalPortChgHandler", "delete RSS.FixedNetworkElement")
            .getDelDatas().get(0).get("ANLY.IpOpticalPort.commonuuid"));
        // IpCpChgHandler follows the analysis-side NE delete, not the RSS one that the other three
        // handlers react to.
        assertEquals("ipcp-22", result(outcomes, "IpCpChgHandler", "delete ANLY.NE").getDelDatas().get(0)
            .get("ANLY.IP_CP.commonuuid"));
    }

    @Test
    void ltpDeleteRecountsPortsOfTheDeletedInterfacesNe() throws Exception {
        // Reloading the seeds gives this test a known store, whatever the shared run left behind.
        InventoryStore.get().loadSeeds("classpath:invplugin-example/card-port-seed.json");
        // the interface of the LTP is gone from the analysis inventory; its NE 202 still has one LTP, up
        // the plug-in reads the model service once per process; read it again for this inventory's types
        Method loadModel = ModelMgrUtil.class.getDeclaredMethod("loadModel");
        // loadModel is private, so it has to be made accessible before it is invoked on the
        // singleton.
        loadModel.setAccessible(true);
        loadModel.invoke(ModelMgrUtil.INSTANCE);
        // The interface is removed before the change is handled, so the handler cannot find it
        // through the interface and must recount the ports from what is left of the NE.
        InventoryStore.get().delete("IPInterface", List.of("if-21"));
        // handle runs one change built in code from a source type, a kind and its rows, the same
        // shape readChanges gives.
        ResChgResult result = result(InvPluginHostExample.handle(Map.of("source", "RSS.FixedNetworkLTP",
            "kind", "delete", "rows", List.of(Map.of("RSS.FixedNetworkLTP.resId", "if-21")))),
            "IpCpChgHandler", "delete RSS.FixedNetworkLTP");
        Map<String, Object> card = result.getUpdateDatas().get(0);
        // This change comes back with short field names, without the ANLY.IP_CP prefix.
        assertEquals("ipcp-22", card.get("commonuuid"));
        assertEquals(1, card.get("portNum"));
        assertEquals(1, card.get("upPortNum"));
        // Only the card on the deleted interface's NE is recounted; ipcp-23 must not appear among
        // the updates.
        assertFalse(result.getUpdateDatas().stream().anyMatch(row -> "ipcp-23".equals(row.get("commonuuid"))));
    }
}
