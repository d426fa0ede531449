package com.huawei.bsp.mybatis.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.nce.inv.business.mapper.CityMapper;
import com.huawei.nce.inv.business.mapper.CityPipeMapper;
import com.huawei.nce.inv.business.mapper.CustomerPipeMapper;
import com.huawei.nce.inv.business.mapper.LocationMapper;
import com.huawei.nce.inv.business.mapper.LocationPipeMapper;
import com.huawei.nce.inv.business.mapper.RingPipeMapper;
import com.huawei.nce.ring.mapper.TrafficInvMapper;
import com.huawei.nce.ring.model.BaseInvFilter;
import com.huawei.nce.ring.model.L2LinkDO;
import com.huawei.nce.ring.model.PwTrail;
import com.huawei.nce.ring.model.Pwe3Service;
import com.huawei.nce.ring.model.Relation;
import com.huawei.nce.roledetect.db.entity.ConfigCollectRecord;
import com.huawei.nce.roledetect.db.entity.NeModuleEnableStatusEntity;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;
import com.huawei.nce.roledetect.db.mapper.CollectParamMapper;
import com.huawei.nce.roledetect.db.mapper.NeModuleEnableStatusMapper;
import com.huawei.nce.roledetect.db.mapper.RoleDetectMapper;
import com.huawei.nce.roledetect.db.mapper.RoleDetectRuleMapper;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.dao.DiscoverStrategyMapper;
import com.misara.srv.sysconfig.ring.dao.RingInfoMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The data layer: both databases opened through MapperManagerImp (schema, seed rows, mapper XML), every mapper
 * statement run once. The collector database gets a tiny network from a seed file.
 */
class MapperManagerImpTest {
    private static final String RING_DB = "ringdb";

    private static final String COLLECTOR_DB = "trafficinvcollectordb";

    private static final String[] KEYS = {"db.ringdb.url", "db.trafficinvcollectordb.url", "db.trafficinvcollectordb.seed"};

    private static MapperManagerImp manager;

    @BeforeAll
    static void open() {
        // databases of their own, so other tests in this JVM do not share the rows
        System.setProperty(KEYS[0], "jdbc:h2:mem:mmtest_ringdb;DB_CLOSE_DELAY=-1");
        System.setProperty(KEYS[1], "jdbc:h2:mem:mmtest_collector;DB_CLOSE_DELAY=-1");
        System.setProperty(KEYS[2], "classpath:db/trafficinvcollectordb-test-seed.sql");
        manager = new MapperManagerImp();
    }

    @AfterAll
    static void close() {
        manager.close();
        for (String key : KEYS) {
            System.clearProperty(key);
        }
    }

    private static <T> T ring(Class<T> type) {
        return manager.getMapper(type, RING_DB);
    }

    private static <T> T collector(Class<T> type) {
        return manager.getMapper(type, COLLECTOR_DB);
    }

    private static Map<String, String> nameValues(List<Map<String, String>> rows) {
        return rows.stream().collect(Collectors.toMap(row -> row.get("NAME"), row -> row.get("VALUE")));
    }

    @Test
    void mappersAreKeptPerDatabaseAndUnknownOnesRefused() {
        assertSame(ring(RingInfoMapper.class), ring(RingInfoMapper.class));
        assertThrows(IllegalArgumentException.class, () -> manager.getMapper(RingInfoMapper.class, "nodb"));
        assertThrows(IllegalArgumentException.class, () -> manager.getMapper(CityMapper.class, RING_DB));
    }

    @Nested
    class RingDb {
        @Test
        void ringInfoHasTheDefaults() {
            Map<String, String> info = nameValues(ring(RingInfoMapper.class).get());
            assertEquals("20", info.get("RING_MAX_NE_NUM"));
            assertEquals("上联", info.get("SPECIAL_CROSS_NE_FIBERLINKS"));
            assertEquals("1", info.get("IS_FIBER_DISCOVERY_RING"));
        }

        @Test
        void strategyIsReadAndUpdated() {
            DiscoverStrategyMapper mapper = ring(DiscoverStrategyMapper.class);
            assertEquals("0", nameValues(mapper.get()).get("ne_level_type"));
            mapper.update("csg", "CSG|ACC");
            Map<String, String> strategy = nameValues(mapper.get());
            assertEquals("CSG|ACC", strategy.get("csg"));
            assertEquals("1", strategy.get("ring_name_strategy"));
            mapper.update("csg", "CSG");
        }

        @Test
        void moduleStatusIsSeededAndSwitched() {
            NeModuleEnableStatusMapper mapper = ring(NeModuleEnableStatusMapper.class);
            List<NeModuleEnableStatusEntity> ai = mapper.queryModuleStatus("RoleDetectTypeAI");
            assertTrue(ai.get(0).isEnableStatus());
            mapper.updateModuleStatus("RoleDetectTypeRule", true);
            assertTrue(mapper.queryModuleStatus("RoleDetectTypeRule").get(0).isEnableStatus());
            mapper.updateModuleStatus("RoleDetectTypeRule", false);
        }

        @Test
        void rulesAreSavedQueriedAndDeletedByType() {
            RoleDetectRuleMapper mapper = ring(RoleDetectRuleMapper.class);
            mapper.saveNeRule(Arrays.asList(rule("r2", 2, "ai"), rule("r1", 1, "ai"), rule("n1", 1, "neName")));
            mapper.saveNeRule(Collections.emptyList());
            List<RoleDetectNeRuleInfoEntity> ai = mapper.queryAllNeRule("ai");
            assertEquals(Arrays.asList("r1", "r2"), ai.stream().map(RoleDetectNeRuleInfoEntity::getNeRuleId)
                .collect(Collectors.toList()));
            mapper.deleteNeRule("ai");
            assertTrue(mapper.queryAllNeRule("ai").isEmpty());
            assertEquals(1, mapper.queryAllNeRule("neName").size());
        }

        @Test
        void roleResultsRoundTrip() {
            RoleDetectMapper mapper = ring(RoleDetectMapper.class);
            mapper.deleteAll();
            mapper.saveOrUpdateRoleDetect(Arrays.asList(role("ne1", "A", "CSG"), role("ne2", "B", "ASG")));
            mapper.saveOrUpdateRoleDetect(Collections.singletonList(role("ne2", "B", "RSG")));
            assertEquals(2, mapper.queryRoleIdentifyCount());
            assertEquals("RSG", mapper.queryByIds(Collections.singletonList("ne2")).get(0).getNeRole());
            assertTrue(mapper.queryByIds(Collections.emptyList()).isEmpty());

            RoleDetectEntity upload = new RoleDetectEntity();
            upload.setNeName("A");
            upload.setNeIp("10.0.0.A");
            upload.setNeRole("ASG");
            mapper.updateNeRoleByNeId(Collections.singletonList(upload));
            List<RoleDetectEntity> manual = mapper.queryByIsManual(true);
            assertEquals("ne1", manual.get(0).getNeId());
            assertEquals("ASG", manual.get(0).getNeRole());

            mapper.updateNeRoleByRoleName("ASG", "AGG");
            assertEquals("AGG", mapper.queryAll().get(0).getNeRole());
            assertEquals("ne2", mapper.queryAllByPageSize(1, 1).get(0).getNeId());
            Map<String, Object> page = new HashMap<>();
            page.put("maxEveryQueryNum", 5);
            page.put("startNum", 0);
            assertEquals(2, mapper.queryRoleDetectData(page).size());
            mapper.deleteByIds(Collections.singletonList("ne1"));
            assertEquals(1, mapper.queryAll().size());
            mapper.deleteAll();
        }

        @Test
        void collectRecordsCountTheirCollections() {
            CollectParamMapper mapper = ring(CollectParamMapper.class);
            assertTrue(mapper.isRecordEmpty());
            mapper.initScheduledTask();
            mapper.saveRecord(record("dev1", "20260101", 1000L));
            mapper.saveRecord(record("dev1", "20260102", 2000L));
            ConfigCollectRecord saved = mapper.queryRecordByDeviceId("dev1");
            assertEquals(2, saved.getCollectTimes());
            assertEquals("20260101", saved.getPreviousDataDate());
            assertEquals(2000L, saved.getLatestCollectTime());
            assertFalse(mapper.isRecordEmpty());
            assertEquals(Collections.singletonList("dev1"), mapper.queryCollectDeviceIds());
            assertEquals(Collections.singletonList("dev1"), mapper.queryCollectedDevice(1500L));
            assertFalse(mapper.isCollectSuccess());
            mapper.cleanExpireRecord(3000L);
            assertNull(mapper.queryRecordByDeviceId("dev1"));
            assertTrue(mapper.isCollectSuccess());
        }

        private RoleDetectNeRuleInfoEntity rule(String id, int order, String type) {
            RoleDetectNeRuleInfoEntity rule = new RoleDetectNeRuleInfoEntity();
            rule.setNeRuleId(id);
            rule.setNeRuleOrder(order);
            rule.setNeRuleRole("role" + order);
            rule.setNeRuleType(type);
            rule.setNeRuleKeyword(".*");
            return rule;
        }

        private RoleDetectEntity role(String id, String name, String role) {
            RoleDetectEntity entity = new RoleDetectEntity();
            entity.setNeId(id);
            entity.setNeName(name);
            entity.setNeIp("10.0.0." + name);
            entity.setNeRole(role);
            entity.setDetectType("RoleDetectTypeAI");
            entity.setIsManual(false);
            return entity;
        }

        private ConfigCollectRecord record(String device, String date, long time) {
            ConfigCollectRecord record = new ConfigCollectRecord();
            record.setDeviceId(device);
            record.setLatestDataDate(date);
            record.setLatestCollectType("ALL");
            record.setLatestCollectTime(time);
            return record;
        }
    }

    @Nested
    class CollectorDb {
        @Test
        void cityQueries() {
            CityMapper mapper = collector(CityMapper.class);
            assertEquals("C1", mapper.querySubnetByCity().get(0).get("CITY"));
            assertEquals(2, mapper.queryRingByCityAndType().size());
            Map<String, Object> lte = mapper.queryPWTrailByCityAndType().get(1);
            assertEquals("LTE", lte.get("SERVICE_TYPE"));
            assertEquals(1L, ((Number) lte.get("COUNT")).longValue());
            assertEquals(5, mapper.queryMonitoredList().size());
        }

        @Test
        void cityPipeQueries() {
            CityPipeMapper mapper = collector(CityPipeMapper.class);
            assertEquals(2, mapper.queryPwTrailByCityAndTypeAndDomain().size());
            assertTrue(mapper.queryPwTrailNumByCityAndTypeAndDomain().get(0).containsKey("NUM_OF_SERVICE"));
            assertTrue(mapper.queryPWTrailCustomerByCityAndTypeAndDomain().get(0).containsKey("NUM_OF_CUSTOMER"));
            assertEquals("PTN 6900", mapper.queryUniInterfaceByCityAndType().get(0).get("PRODUCT_TYPE"));
        }

        @Test
        void customerPipeQueries() {
            CustomerPipeMapper mapper = collector(CustomerPipeMapper.class);
            assertEquals(2, mapper.queryPwTrailByCustomerAndType().size());
            assertEquals(2, mapper.queryPwTrailServiceNumByCustomerAndType().size());
            Pwe3Service site = mapper.queryPwe3ServiceForSite().get(0);
            assertEquals("SITE-1", site.getMemo());
            assertEquals(2.0, site.getCir());
        }

        @Test
        void locationQueries() {
            LocationMapper mapper = collector(LocationMapper.class);
            assertEquals("R1", mapper.queryPWTrailByRegion().get(0).get("REGION"));
            assertEquals(1, mapper.queryPwTrailServiceByRegion().size());
            assertEquals(1, mapper.queryUniInterfaceByRegion().size());
        }

        @Test
        void locationPipeQueries() {
            LocationPipeMapper mapper = collector(LocationPipeMapper.class);
            assertEquals(1, mapper.queryPtnVuniPorts().size());
            assertFalse(mapper.queryPwTrailByCityAndArea4AndServiceType().get(0).containsKey("AREA4"));
            assertEquals(2, mapper.queryPwTrailByCityAndArea4AndServiceTypeWithNum().size());
            assertEquals(2, mapper.queryPwTrailByCityAndArea4AndServiceTypeWithCustomer().size());
            assertEquals(1, mapper.queryUniInterfaceByRegionAndType().size());
            assertEquals("cu-110", mapper.queryCityPipes().get(0).get("COMMON_UUID"));
            Relation relation = mapper.queryLocationPipeRelations().get(0);
            assertEquals("120", relation.getSrcUuid());
            assertEquals("cityPipeInCity", relation.getServicetype());
        }

        @Test
        void ringPipeQueriesGiveLongIds() {
            RingPipeMapper mapper = collector(RingPipeMapper.class);
            List<Map<String, Object>> pw = mapper.queryRingJoinPwTrail();
            assertEquals(2, pw.size());
            assertInstanceOf(Long.class, pw.get(0).get("RING_ID"));
            assertEquals(2.0, ((Number) pw.get(0).get("SUM_OF_CES_CIR")).doubleValue());
            assertEquals(1, mapper.queryRingJoinIpInterface().size());
            Map<String, Long> child = mapper.queryChildrenRingRelation().get(0);
            assertEquals(Long.valueOf(100), child.get("SRC_UUID"));
            assertEquals(Long.valueOf(101), child.get("DST_UUID"));
        }

        @Test
        void trafficInventoryQueries() {
            TrafficInvMapper mapper = collector(TrafficInvMapper.class);
            List<L2LinkDO> links = mapper.listL2Link(new BaseInvFilter(0, "PTN"));
            assertEquals(1, links.size());
            assertEquals("11", links.get(0).getAEndInterfaceID());
            assertEquals(2, links.get(0).getNeList().size());
            assertTrue(mapper.listL2Link(new BaseInvFilter(1, "ptn")).isEmpty());
            assertEquals(1, mapper.listFiberLink().size());
            List<InvMdfEthernetPort> ports = mapper.listL2LinkEthernetPort();
            assertEquals(2, ports.size());
            assertEquals("30", ports.get(0).getLinkID());
            assertEquals("13", mapper.listUNIEthernetPort().get(0).getUuid());
            assertEquals(1, mapper.listRingTypeEthernetPort().size());
            assertEquals("C1", mapper.listTunnelTrailByCity("C1").get(0).getArea2());
            assertEquals("2", mapper.listTunnelTrailByNoCity().get(0).getaEndDevID());
            assertEquals("11", mapper.listTunnelHopByCity("C1").get(0).getIngress());
            assertEquals("2", mapper.listTunnelHopByNoCity().get(0).getRole());
            assertEquals("50", mapper.listTunnelTrailToTunnelHop().get(0).getDstUuid());
            assertEquals("100", mapper.getLinkRingRelationList().get(0).getDstUuid());
            assertEquals(1, mapper.getRingRingRelationList().size());
            Set<PwTrail> trails = mapper.getPWTrailByEthPort(new HashSet<>(Arrays.asList("11", "x")));
            assertEquals("LTE", trails.iterator().next().getServiceType());
            assertTrue(mapper.getPWTrailByEthPort(Collections.emptySet()).isEmpty());
            assertEquals("NE-A", mapper.getNeofL3VPNService().get(0).get("DEVNAME"));
            Map<String, Object> pwe3 = mapper.getNeofPWE3Service().get(0);
            assertEquals("70", pwe3.get("UUID"));
            assertEquals("NE-B", pwe3.get("ZENDDEVICENAME"));
            assertEquals("11", mapper.getRingPorts().get(0).getUuid());
        }
    }
}
