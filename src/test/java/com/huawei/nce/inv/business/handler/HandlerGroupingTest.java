/*
 * Drives the inventory-sync builders directly on hand-made or seeded collector rows and checks
 * what they return: pipe and location names, bandwidth shares, ring ids and uuids, and which
 * LocationPipe to CityPipe relations are made. Most tests first start the service, through
 * ServiceTestSupport.service or InvSyncTestData.seed, so that they can take the handler beans from
 * the Spring context; the relation test creates its handler with new and works without the
 * context. Results are collected into TreeMaps keyed by show name, so the assertions do not depend
 * on the order in which the builders produce them.
 */
package com.huawei.nce.inv.business.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.huawei.nce.inv.InvSyncTestData;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.CityPipe;
import com.huawei.nce.ring.model.Location;
import com.huawei.nce.ring.model.LocationPipe;
import com.huawei.nce.ring.model.Relation;
import com.huawei.nce.ring.model.RingPipe;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;

/**
 * How the sync handlers group collector rows: ring pipes per ring and service type, an ASG ring taking the service
 * types of its child CSG rings; the builds behind the licence check of the Location and CityPipe syncs (bandwidth
 * shares of a city); LocationPipe to CityPipe relations only between pipes that have ids, in one city.
 */
class HandlerGroupingTest {
    /**
     * Every ring row gets the domain "ip" and a CIR of 10.0; a null serviceType leaves
     * SERVICE_TYPE out of the row instead of mapping it to null.
     */
    private static Map<String, Object> ring(long id, String name, String inner, String serviceType) {
        Map<String, Object> row = new HashMap<>();
        row.put("RING_ID", id);
        row.put("SHOW_NAME", name);
        row.put("RING_INNER_TYPE", inner);
        row.put("DOMAIN_TYPE", "ip");
        row.put("SUM_OF_CIR", 10.0);
        if (serviceType != null) {
            row.put("SERVICE_TYPE", serviceType);
        }
        return row;
    }

    /**
     * Copied into a HashMap because Map.of is immutable and rejects null values.
     */
    private static Map<String, Object> row(String region, String city, String serviceType, double bandwidth) {
        return new HashMap<>(Map.of("REGION", region, "CITY", city, "SERVICE_TYPE", serviceType, "SUM_OF_BW", bandwidth,
            "DOMAIN_TYPE", "ptn"));
    }

    @Test
    void asgRingPipesTakeTheServiceTypesOfTheirChildRings() throws Exception {
        ServiceTestSupport.service();
        BaseHandler handler = SpringContextUtils.getContext().getBean(RingPipeInvHandler.class);
        // CSG-1 appears twice under the same RING_ID 11, once per service type, which is why it
        // yields two pipes; ASG-1 is 12, ASG-2 is 13 and RSG-1 is 14.
        List<Map<String, Object>> rows = new ArrayList<>(List.of(ring(11, "CSG-1", "CSG", "LTE"),
            ring(11, "CSG-1", "CSG", "2G"), ring(12, "ASG-1", "ASG", "LTE"), ring(13, "ASG-2", "ASG", "3G"),
            ring(14, "RSG-1", "RSG", "LTE")));
        // Links ASG-1 (12) as SRC_UUID to CSG-1 (11) as DST_UUID; ASG-2 gets no such row, which is
        // what makes it fall back to the single "Other" pipe.
        Map<String, Long> child = new HashMap<>();
        child.put("SRC_UUID", 12L);
        child.put("DST_UUID", 11L);
        List<Base> pipes = new RingPipeInvHandler.RingPipeBuilder().setBaseHandler(handler)
            .setPipes(new ArrayList<>()).setPipes(rows, List.of(child)).build();

        Map<String, RingPipe> byName = new TreeMap<>();
        pipes.forEach(pipe -> byName.put(pipe.getShowName(), (RingPipe) pipe));
        // the ASG rows themselves and the RSG ring give no pipe; ASG-2 without children gets one "Other" pipe
        assertEquals(Set.of("CSG-1_LTE", "CSG-1_2G", "ASG-1_LTE", "ASG-1_2G", "ASG-2_Other"), byName.keySet());
        // The 2G pipe comes from the child CSG-1, yet it keeps the ASG's own ring id 12.
        assertEquals("1", byName.get("ASG-1_2G").getCesPipeType());
        assertEquals(12L, byName.get("ASG-1_2G").getRingID());
        assertEquals(10.0, byName.get("CSG-1_LTE").getSumOfCIR());
        // The CSG pipe carries its row's 10.0, while the ASG pipe is expected to have no CIR.
        assertEquals(null, byName.get("ASG-1_LTE").getSumOfCIR());
        assertTrue(pipes.stream().allMatch(pipe -> pipe.getUuid() != null && pipe.getCommonuuid() != null));
        // The pipes' uuids must all be distinct: the set of uuids has as many members as the list.
        assertEquals(pipes.size(), pipes.stream().map(Base::getUuid).collect(Collectors.toSet()).size());
    }

    @Test
    void ipRanLocationsTakeTheirShareOfTheInterfaceBandwidth() throws Exception {
        ServiceTestSupport.service();
        BaseHandler handler = SpringContextUtils.getContext().getBean(LocationInvHandler.class);
        List<Map<String, Object>> rows = new ArrayList<>();
        // Both rows are in Baoji. The null region becomes "Other", and each share is taken of the
        // city total 400: 300 / 400 * 100 = 75 and 100 / 400 * 100 = 25.
        for (Object[] one : new Object[][] {{"Baoji", "Weibin", 300.0}, {"Baoji", null, 100.0}}) {
            Map<String, Object> row = new HashMap<>();
            row.put("CITY", one[0]);
            row.put("REGION", one[1]);
            row.put("SUM_OF_BW", one[2]);
            rows.add(row);
        }
        Map<String, Location> byName = new TreeMap<>();
        new LocationInvHandler.LocationBuilder().setBaseHandler(handler).setInterfaceMap(rows).buildForIpRan()
            .forEach(location -> byName.put(location.getShowName(), (Location) location));
        assertEquals(Set.of("Baoji_Weibin", "Baoji_Other"), byName.keySet());
        assertEquals(300.0, byName.get("Baoji_Weibin").getSumOfBW());
        assertEquals(75.0, byName.get("Baoji_Weibin").getBwPercentOfCity());
        assertEquals(25.0, byName.get("Baoji_Other").getBwPercentOfCity());
    }

    @Test
    void ptnLocationsAndCityPipesTakeTheirShareOfTheirCity() throws Exception {
        ServiceTestSupport.service();
        // behind the licence check: the PTN builds of the Location and CityPipe syncs
        List<Map<String, Object>> services = List.of(row("Yanta", "Xian", "LTE", 150.0),
            row("Beilin", "Xian", "2G", 50.0), row("Weibin", "Baoji", "LTE", 30.0));
        Map<String, Double> locations = new TreeMap<>();
        new LocationInvHandler.LocationBuilder().setBaseHandler(SpringContextUtils.getContext()
            .getBean(LocationInvHandler.class)).setPwTrailMap(services).setPwTrailService(services).buildForPtn()
            .forEach(location -> locations.put(location.getShowName(), ((Location) location).getBwPercentOfCity()));
        assertEquals(Map.of("Yanta", 75.0, "Beilin", 25.0, "Weibin", 100.0), locations);
        Map<String, Float> cityPipes = new TreeMap<>();
        new CityPipeInvHandler.CityPipeBuilder().setBaseHandler(SpringContextUtils.getContext()
            .getBean(CityPipeInvHandler.class)).setPwTrailMap(services).buildForPtn()
            .forEach(pipe -> cityPipes.put(pipe.getShowName(), ((CityPipe) pipe).getBwPercentofCity()));
        // The city-pipe share is a Float, so the expected values are float literals.
        assertEquals(Map.of("Xian_LTE_ptn", 75.0f, "Xian_2G_ptn", 25.0f, "Baoji_LTE_ptn", 100.0f), cityPipes);
    }

    @Test
    void ipRanLocationsAndRingPipesCountTheUniInterfacesOfTheCollector() throws Exception {
        InvSyncTestData.seed();
        // behind the licence check: the IP RAN build of the Location sync on the collector rows (two UNI interfaces
        // and an NNI one in Baoji, Weibin)
        LocationInvHandler handler = SpringContextUtils.getContext().getBean(LocationInvHandler.class);
        List<Base> locations = new LocationInvHandler.LocationBuilder().setBaseHandler(handler)
            .setInterfaceMap(handler.invQueryService.queryUniInterfaceByRegion()).buildForIpRan();
        assertEquals("Baoji_Weibin", locations.get(0).getShowName());
        assertEquals(2, ((Location) locations.get(0)).getNumOfService());
        // the RingPipe sync (no licence check): the ring's pipes of the UNI interfaces' service types
        Map<String, Double> cir = new TreeMap<>();
        // Runs the full RingPipe handle on the seeded collector tables and keeps only the pipes of
        // ring BJ-CSG-1, one per service type of its UNI interfaces.
        SpringContextUtils.getContext().getBean(RingPipeInvHandler.class).handle().stream()
            .filter(pipe -> pipe.getShowName().startsWith("BJ-CSG-1"))
            .forEach(pipe -> cir.put(pipe.getShowName(), ((RingPipe) pipe).getSumOfCIR()));
        assertEquals(Map.of("BJ-CSG-1_LTE", 500.0, "BJ-CSG-1_3G", 300.0), cir);
    }

    @Test
    void locationPipeRelationsNeedIdsAndTheirCity() {
        LocationPipe withIds = new LocationPipe();
        withIds.setUuid(501L);
        withIds.setCommonuuid("lp-501");
        withIds.setArea2("Xian");
        LocationPipe withoutUuid = new LocationPipe();
        withoutUuid.setCommonuuid("lp-502");
        withoutUuid.setArea2("Xian");
        LocationPipe otherCity = new LocationPipe();
        otherCity.setUuid(503L);
        otherCity.setCommonuuid("lp-503");
        otherCity.setArea2("Baoji");
        Map<String, Object> cityPipe = new HashMap<>();
        cityPipe.put("CITY", "Xian");
        cityPipe.put("UUID", 914001L);
        cityPipe.put("COMMON_UUID", "cp-xa-lte");
        Map<String, Object> cityPipeWithoutId = new HashMap<>(cityPipe);
        cityPipeWithoutId.remove("COMMON_UUID");

        // Of the 3 x 2 candidate pairs, only the pipe with both ids in Xian, paired with the city
        // pipe that has a COMMON_UUID, may relate. A missing uuid, a different city or a missing
        // COMMON_UUID each drop a pair.
        List<Relation> relations = new LocationPipeInvHandler().getPtnRelations(List.of(withIds, withoutUuid,
            otherCity), List.of(cityPipe, cityPipeWithoutId));
        assertEquals(1, relations.size(), relations.toString());
        Relation relation = relations.get(0);
        // The numeric uuids come back as strings on both ends of the relation.
        assertEquals("501", relation.getSrcUuid());
        assertEquals("lp-501", relation.getSrcresid());
        assertEquals("914001", relation.getDstUuid());
        assertEquals("cp-xa-lte", relation.getDstresid());
        assertEquals("cityPipeInCity", relation.getServicetype());
    }
}
