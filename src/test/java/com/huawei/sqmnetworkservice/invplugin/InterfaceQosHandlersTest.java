/*
 * Checks the interface, VLAN, CBQoS CAR, QoS profile and XQoS queue handlers by loading the
 * interface and QoS seed into the shared InventoryStore and running one example change file
 * through InvPluginHostExample once before all tests. Each test reads the handler results it needs
 * from the shared outcomes, through the result and byKey helpers of NeHandlersTest. The last test
 * starts the host example again in a child JVM with the Analyzer_Scene environment variable set.
 * It then parses that process's printed output, because the scene is read from the environment
 * only at start.
 */
package com.huawei.sqmnetworkservice.invplugin;

import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.byKey;
import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/**
 * IpInterfaceChgHandler (with its converters), InterfaceVlanChgHandler, CBQosInterfaceCarChgHandler,
 * QosProfileChgHandler, XqosIfQueueChgHandler and DefaultXQosIfQueueChgHandler run by the host example over the
 * interface and QoS example change file.
 */
class InterfaceQosHandlersTest {
    /**
     * Outcomes of every handler for every change in the file; only read by the tests after run
     * fills it.
     */
    private static List<Outcome> outcomes;

    @BeforeAll
    static void run() throws Exception {
        // The seed has to be loaded before the changes run, because the handlers read the NEs,
        // interfaces and cities already in the store.
        InventoryStore.get().loadSeeds("classpath:invplugin-example/interface-qos-seed.json");
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/interface-qos-changes.json")));
    }

    @Test
    void ipInterfaceFromLtpAddNeUpdateCityAddAndCollector() {
        // Adds from RSS LTPs are kept only when the LTP's NE can be resolved; the LTP of an NE
        // with an empty resId gives no row.
        List<Map<String, Object>> added = result(outcomes, "IpInterfaceChgHandler", "add RSS.FixedNetworkLTP")
            .getAddDatas();
        // the LTP of an NE with an empty resId is dropped
        assertEquals(1, added.size());
        assertEquals("ip", added.get(0).get("ANLY.IPInterface.domainType"));
        assertEquals("NNI", added.get(0).get("ANLY.IPInterface.serviceRole"));
        // Each changed NE gives one expression that sets only its changed fields, matched on
        // devUuid. A name change also rebuilds fullName with the new NE name in brackets, while
        // ne-502 and ne-503 carry just their city or area.
        assertEquals(List.of("set devName='CSG-501-new',area1='P5',fullName=CONCAT(R2080_P1002,'(CSG-501-new)')"
            + " where devUuid='ne-501'", "set area2='City-C' where devUuid='ne-502'",
            "set area1='P5' where devUuid='ne-503'"),
            result(outcomes, "IpInterfaceChgHandler", "update ANLY.NE").getExpressions().stream()
                .map(String::valueOf).collect(java.util.stream.Collectors.toList()));
        // A city add becomes an expression that sets cityID on every interface whose area2 starts
        // with the city name.
        assertEquals("set cityID='city-1' where area2 like 'City-A%'",
            String.valueOf(result(outcomes, "IpInterfaceChgHandler", "add ANLY.City").getExpressions().get(0)));
        // A collector row sets the interface's ismonitored to the string "1".
        assertEquals("1", result(outcomes, "IpInterfaceChgHandler", "update COLLECTOR.R1005").getUpdateDatas()
            .get(0).get("ANLY.IPInterface.ismonitored"));
    }

    @Test
    void ipInterfaceFromLtpUpdateQosProfileAddLinkAddAndCityDelete() {
        // On an LTP add the interface takes the LTP's IPv6 address as it is.
        assertEquals("2001:db8::3", result(outcomes, "IpInterfaceChgHandler", "add RSS.FixedNetworkLTP")
            .getAddDatas().get(0).get("ANLY.IPInterface.ipv6Address"));
        // the global address of the LTP's list
        assertEquals("2001:db8::5", result(outcomes, "IpInterfaceChgHandler", "update RSS.FixedNetworkLTP")
            .getUpdateDatas().get(0).get("ANLY.IPInterface.ipv6Address"));
        // the last profile of an interface wins; "--" counts as 0
        Map<String, Object> qos = result(outcomes, "IpInterfaceChgHandler", "add ANLY.qos_profile").getUpdateDatas()
            .get(0);
        // Keys are short here, and cir and pir are numbers: pir "--" becomes 0.
        assertEquals(Map.of("commonuuid", "if-501", "cir", 50, "pir", 0), qos);
        // both end interfaces of a new link are NNI; the link end without an interface is skipped
        Map<Object, Map<String, Object>> ends = byKey(result(outcomes, "IpInterfaceChgHandler",
            "add RSS.FixedNetworkLink").getUpdateDatas(), "commonuuid");
        // Only the two link ends that resolve to interfaces give rows; the end without an
        // interface is left out of this map.
        assertEquals(2, ends.size());
        assertEquals("NNI", ends.get("if-501").get("serviceRole"));
        // A city delete resets cityID to '0' on every interface that pointed at the deleted city.
        assertEquals("set cityID='0' where cityID='city-1'",
            String.valueOf(result(outcomes, "IpInterfaceChgHandler", "delete ANLY.City").getExpressions().get(0)));
    }

    @Test
    void cbQosCarsGetNamesFromNeAndInterfaceAndAreDeletedByTheirOwnType() {
        Map<Object, Map<String, Object>> cars = byKey(
            result(outcomes, "CBQosInterfaceCarChgHandler", "add AI.CBQosInterfaceCar").getAddDatas(),
            "ANLY.CBQosInterfaceCar.commonuuid");
        // The CAR row's device and interface names are looked up from the stored NE and interface,
        // and the solution type is filled in as IPRAN.
        assertEquals("CSG-501", cars.get("cbq-1").get("ANLY.CBQosInterfaceCar.devName"));
        assertEquals("GE0/0/1", cars.get("cbq-1").get("ANLY.CBQosInterfaceCar.interfaceName"));
        assertEquals("IPRAN", cars.get("cbq-1").get("ANLY.CBQosInterfaceCar.solutionType"));
        List<Map<String, Object>> deleted = result(outcomes, "CBQosInterfaceCarChgHandler",
            "delete AI.CBQosInterfaceCar").getDelDatas();
        // A delete row keeps only the CAR's commonuuid, with its full ANLY key.
        assertEquals(List.of(Map.of("ANLY.CBQosInterfaceCar.commonuuid", "cbq-2")), deleted);
    }

    @Test
    void qosProfilesFollowCarsNesAndInterfaces() {
        Map<Object, Map<String, Object>> cars = byKey(
            result(outcomes, "QosProfileChgHandler", "add AI.InterfaceCar").getAddDatas(), "ANLY.qos_profile.commonuuid");
        // The QoS profile keeps cir and pir as strings, so an empty pir stays an empty string
        // rather than becoming 0.
        assertEquals("", cars.get("qp-3").get("ANLY.qos_profile.pir"));
        assertEquals("100", cars.get("qp-3").get("ANLY.qos_profile.cir"));
        Map<Object, Map<String, Object>> byNe = byKey(
            result(outcomes, "QosProfileChgHandler", "update ANLY.NE").getUpdateDatas(), "ANLY.qos_profile.commonuuid");
        // An NE update refreshes the device id and NE name on every QoS profile of that NE.
        assertEquals("501", byNe.get("qp-1").get("ANLY.qos_profile.devUUID"));
        assertEquals("CSG-501-new", byNe.get("qp-1").get("ANLY.qos_profile.NEName"));
        Map<Object, Map<String, Object>> byIf = byKey(result(outcomes, "QosProfileChgHandler",
            "update ANLY.IPInterface").getUpdateDatas(), "ANLY.qos_profile.commonuuid");
        // An interface rename reaches the profile's interfaceName.
        assertEquals("GE0/0/1-new", byIf.get("qp-1").get("ANLY.qos_profile.interfaceName"));
    }

    @Test
    void xqosQueuesGetDeviceFromRssAndFollowNesAndInterfaces() {
        Map<Object, Map<String, Object>> queues = byKey(
            result(outcomes, "XqosIfQueueChgHandler", "add AI.XQosIfQueue").getAddDatas(),
            "ANLY.XQosIfQueue.commonuuid");
        // The queue's devUUID comes from the RSS inventory; xq-4 gets no devUUID key at all,
        // rather than an empty one.
        assertEquals("ne-501", queues.get("xq-3").get("ANLY.XQosIfQueue.devUUID"));
        assertFalse(queues.get("xq-4").containsKey("ANLY.XQosIfQueue.devUUID"));
        Map<String, Object> updated = result(outcomes, "XqosIfQueueChgHandler", "update AI.XQosIfQueue")
            .getUpdateDatas().get(0);
        // The update row of the queue leaves out cir.
        assertFalse(updated.containsKey("ANLY.XQosIfQueue.cir"));
        Map<Object, Map<String, Object>> byIf = byKey(result(outcomes, "XqosIfQueueChgHandler",
            "update ANLY.IPInterface").getUpdateDatas(), "ANLY.XQosIfQueue.commonuuid");
        // An interface update copies the interface speed and commonuuid onto each of its queues.
        assertEquals("10000", byIf.get("xq-1").get("ANLY.XQosIfQueue.ifSpeed"));
        assertEquals("if-501", byIf.get("xq-1").get("ANLY.XQosIfQueue.interfaceCommonuuid"));
    }

    @Test
    void vlansAndDefaultQueuesArePassedOn() {
        List<Map<String, Object>> vlans = result(outcomes, "InterfaceVlanChgHandler", "add AI.InterfaceVlan")
            .getAddDatas();
        // the row without a commonuuid is dropped
        assertEquals(1, vlans.size());
        assertEquals("100", vlans.get(0).get("ANLY.InterfaceVlan.vlanID"));
        // Default queues are passed on row for row: two in, two out.
        assertEquals(2, result(outcomes, "DefaultXQosIfQueueChgHandler", "add AI.DefaultXQosIfQueue")
            .getAddDatas().size());
        // A city add does not concern default queues, so this handler's result for it has no data
        // of any kind.
        assertTrue(InvPluginHostExample.isEmpty(result(outcomes, "DefaultXQosIfQueueChgHandler", "add ANLY.City")));
    }

    @Test
    void inTheIpAndTransportSceneNeUpdatesReachOnlyInterfacesOfIpAndPtnNes() throws Exception {
        // the scene is read from the environment at start: run the host example as a user would
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
            .toString(), "-Dorg.slf4j.simpleLogger.defaultLogLevel=off", "-cp", System.getProperty("java.class.path"),
            InvPluginHostExample.class.getName(),
            "stubs/src/main/resources/invplugin-example/interface-qos-changes.json",
            "classpath:invplugin-example/interface-qos-seed.json").redirectErrorStream(true);
        // IP_T is the IP and transport scene; with it, NE updates should reach only interfaces of
        // ip and ptn NEs.
        builder.environment().put("Analyzer_Scene", "IP_T");
        Process process = builder.start();
        // All of the output is read before waitFor; merging stderr into stdout keeps a single
        // stream to drain, so the child cannot block on a full error pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor returns false when sixty seconds pass, which fails the test instead of letting
        // it hang.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String label = "IpInterfaceChgHandler (update ANLY.NE): ";
        // The handler's result is printed as JSON right after this label; the whole output is
        // passed as the message so a failure shows what was printed.
        int at = out.indexOf(label);
        assertTrue(at >= 0, out);
        ObjectMapper mapper = new ObjectMapper();
        // readTree on a parser reads only the first JSON value after the label and ignores any
        // text that follows.
        JsonNode result = mapper.readTree(mapper.getFactory().createParser(out.substring(at + label.length())));
        List<String> expressions = new ArrayList<>();
        result.path("expressions").forEach(node -> expressions.add(node.asText()));
        // the wdm NE ne-503 is filtered out; the ip NEs stay
        assertEquals(2, expressions.size(), out);
        assertTrue(expressions.stream().noneMatch(text -> text.contains("ne-503")));
    }
}
