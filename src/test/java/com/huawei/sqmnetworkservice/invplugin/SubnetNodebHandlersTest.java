package com.huawei.sqmnetworkservice.invplugin;

import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.byKey;
import static com.huawei.sqmnetworkservice.invplugin.NeHandlersTest.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;

import stubs.inventory.InventoryStore;
import stubs.invplugin.InvPluginHostExample;
import stubs.invplugin.InvPluginHostExample.Outcome;

/** SubnetChgHandler and NodebChgHandler run by the host example over the subnet and NodeB example change file. */
class SubnetNodebHandlersTest {
    private static List<Outcome> outcomes;

    @BeforeAll
    static void run() throws Exception {
        InventoryStore.get().loadSeeds("classpath:invplugin-example/subnet-nodeb-seed.json");
        outcomes = InvPluginHostExample.run(InvPluginHostExample.readChanges(
            Paths.get("stubs/src/main/resources/invplugin-example/subnet-nodeb-changes.json")));
    }

    @Test
    void subnetAddFindsParentsInBatchOrFromRss() throws Exception {
        Map<Object, Map<String, Object>> subnets = byKey(
            result(outcomes, "SubnetChgHandler", "add RSS.Subnet").getAddDatas(), "ANLY.Subnet.uuid");
        // parent in the same batch: its uuid
        assertEquals("sn-33", subnets.get("sn-34").get("ANLY.Subnet.parentSubnetID"));
        // parent only in RSS: the long id of its native id (the id service gives the same id for the same exid)
        String exid = IDGenProxy.getBase64ExidString("SN=31");
        assertEquals(IDGenProxy.getIDMapByExids(List.of(exid)).get(0).get("longid"),
            subnets.get("sn-33").get("ANLY.Subnet.parentSubnetID"));
        // unknown parent: none, and the subnet counts as a monitored root
        assertNull(subnets.get("sn-35").get("ANLY.Subnet.parentSubnetID"));
        assertEquals(1, subnets.get("sn-35").get("ANLY.Subnet.ismonitored"));
        assertEquals(0, subnets.get("sn-34").get("ANLY.Subnet.ismonitored"));
    }

    @Test
    void subnetAreaUpdateIsInheritedByChildren() {
        Map<Object, Map<String, Object>> subnets = byKey(
            result(outcomes, "SubnetChgHandler", "update ANLY.Subnet").getUpdateDatas(), "ANLY.Subnet.res_ins_id");
        assertEquals("Province-B", subnets.get("sn-311").get("ANLY.Subnet.area1"));
        assertEquals("City-B", subnets.get("sn-311").get("ANLY.Subnet.area2"));
        assertEquals("Loc-311-new", subnets.get("sn-311").get("ANLY.Subnet.area3"));
    }

    @Test
    void neAddRecomputesDomainAndMonitoringAndRelatesNesToSubnets() {
        Map<Object, Map<String, Object>> subnets = byKey(
            result(outcomes, "SubnetChgHandler", "add ANLY.NE").getUpdateDatas(), "commonuuid");
        assertEquals("ip", subnets.get("snc-31").get("domainType"));
        assertEquals("ptn", subnets.get("snc-32").get("domainType"));
        // the radio link's A-end port (uuid ifp-1, res_ins_id ifp-r1) is monitored
        assertEquals(1, subnets.get("snc-31").get("ismonitored"));
        // NE 302 has two radio links, the first on the monitored port: each link of an NE counts
        assertEquals(1, subnets.get("snc-32").get("ismonitored"));
        List<InvRelationModel> relations = result(outcomes, "SubnetChgHandler", "add ANLY.NE").getAddRelDatas();
        assertEquals(Set.of("ne-301>sn-31", "ne-302>sn-32"),
            relations.stream().map(r -> r.getSrcUuid() + ">" + r.getDstUuid()).collect(Collectors.toSet()));
        // a radio link change recomputes every status-0 subnet that has NEs
        assertEquals(Map.of("snc-31", 1, "snc-32", 1), result(outcomes, "SubnetChgHandler", "update ANLY.RadioLink")
            .getUpdateDatas().stream().collect(Collectors.toMap(r -> r.get("ANLY.Subnet.commonuuid"),
                r -> r.get("ANLY.Subnet.ismonitored"))));
    }

    @Test
    void subnetDeleteAndNeRelationsOnly() {
        assertEquals(1, result(outcomes, "SubnetChgHandler", "delete ANLY.Subnet").getDelDatas().size());
        List<InvRelationModel> relations = result(outcomes, "SubnetChgHandler", "relationAdd ANLY.NE")
            .getAddRelDatas();
        assertEquals(1, relations.size());
        assertEquals("sn-31", relations.get(0).getDstUuid());
    }

    @Test
    void nodebGetsItsAccessRingAndHigherRingsWhateverTheTypeCase() {
        List<InvRelationModel> relations = result(outcomes, "NodebChgHandler", "add ANLY.Nodeb").getAddRelDatas();
        // nb-1 over an SQM IP link to ne-301 (CSG ring), nb-2 over a discrete link to ne-302 ("csg" ring);
        // both rings have ASG parent r-asg, whose parent is the "rsg" ring
        assertEquals(Set.of("nb-1>r-csg", "nb-1>r-asg", "nb-1>r-rsg", "nb-2>r-csg2", "nb-2>r-asg", "nb-2>r-rsg"),
            relations.stream().map(r -> r.getSrcUuid() + ">" + r.getDstUuid()).collect(Collectors.toSet()));
        for (InvRelationModel relation : relations) {
            assertEquals("ANLY.Ring", relation.getDstResType().toString());
            assertEquals("ringID", relation.getServiceType());
        }
        assertEquals("ring-c-1", relations.stream().filter(r -> "r-csg".equals(r.getDstUuid())).findFirst()
            .get().getDstResId());
    }

    @Test
    void nodebRingSearchEndsWhenTwoRingsAreEachOthersParent() {
        InventoryStore store = InventoryStore.get();
        store.loadSeeds("classpath:invplugin-example/subnet-nodeb-seed.json");
        store.upsert("Ring", Map.of("res_ins_id", "r-asg2", "uuid", "r-asg2", "commonuuid", "ring-a-2",
            "domainType", "IPRAN", "ringAllDevIDList", "ne-399", "ringInnerType", "ASG"));
        store.addRelation("Ring", Map.of("SRC_UUID", "r-asg", "DST_UUID", "r-asg2", "DST_RESTYPE", "Ring",
            "SERVICETYPE", "parentRingList", "RELATION", "aggregation"));
        store.addRelation("Ring", Map.of("SRC_UUID", "r-asg2", "DST_UUID", "r-asg", "DST_RESTYPE", "Ring",
            "SERVICETYPE", "parentRingList", "RELATION", "aggregation"));
        List<Outcome> added = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> InvPluginHostExample.handle(
            Map.of("source", "ANLY.Nodeb", "kind", "add", "rows", List.of(Map.of("ANLY.Nodeb.commonuuid", "nb-1")))));
        assertEquals(Set.of("r-csg", "r-asg", "r-asg2", "r-rsg"), result(added, "NodebChgHandler", "add ANLY.Nodeb")
            .getAddRelDatas().stream().filter(r -> "nb-1".equals(r.getSrcUuid())).map(InvRelationModel::getDstUuid)
            .collect(Collectors.toSet()));
    }
}
