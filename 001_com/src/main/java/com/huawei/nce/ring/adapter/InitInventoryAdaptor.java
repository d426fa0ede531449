/*
 * Loads PTN inventory from TrafficInvService and stores it, grouped by the area2 value, in the
 * CacheFacade instance named "PTN". initInventory first initialises ring config, then fetches link
 * records, L2 links, NEs and Ethernet ports, and stops early if links, NEs or ports come back
 * empty. setCache then fills the per-city link, NE and port maps, builds user NE data for each
 * city and caches UNI ports by device. initTunnel does the same for tunnel trails and hops, adds
 * the trail-to-hop relation map, and clearTunnelCache empties those tunnel maps.
 */
package com.huawei.nce.ring.adapter;

import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.huawei.nce.ring.model.L2LinkDO;
import com.huawei.nce.ring.model.Relation;
import com.huawei.nce.ring.service.FiberLinkService;
import com.huawei.nce.ring.service.RingConfigService;
import com.huawei.nce.ring.service.TrafficInvService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvNeBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.caculation.MakeUserNeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class InitInventoryAdaptor {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(InitInventoryAdaptor.class);


    /**
     * Bucket key used in every grouping below when area2 is null or empty, so inventory without an
     * area is still cached.
     */
    public static final String NO_CITY = "noCity";

    @Autowired
    private TrafficInvService trafficInvService;

    @Autowired
    private FiberLinkService fiberLinkService;

    @Autowired
    private RingConfigService ringConfigService;

    @Autowired
    private MakeUserNeBean makeUserNeBean;

    /**
     * Each failure path only sets a message and returns early, leaving the cache as it was;
     * success returns the result with no message set.
     */
    public RspResult initInventory() {
        RspResult result = new RspResult();
        ringConfigService.initRingConfig();
        // 获取链路信息，用于初始化NE信息
        List<L2LinkDO> l2LinkDOList = trafficInvService.listLinkDO();
        // The link records are also the input for listL2Link and listPTNNE, so an empty list ends
        // the run before either is called.
        if (CollectionUtils.isEmpty(l2LinkDOList)) {
            result.setMessage("Get inventory failed");
            LOGGER.error("[NULL] Cannot find any L2Link inv");
            return result;
        }

        // 获取L2Link信息
        List<InvL2LinkBean> l2LinkBeans = trafficInvService.listL2Link(l2LinkDOList);
        LOGGER.warn("[Commoninfo] L2Link Inventory size:{}", l2LinkBeans.size());

        // 获取网元信息
        List<InvNeBean> neBeanList = trafficInvService.listPTNNE(l2LinkDOList);
        if (CollectionUtils.isEmpty(neBeanList)) {
            result.setMessage("Get inventory failed");
            LOGGER.warn("[NULL] Cannot find PTN NE inv");
            return result;
        }
        LOGGER.warn("[Commoninfo] NeInv Inventory size:{}", neBeanList.size());

        // 获取以太网端口列表
        List<InvMdfEthernetPort> ethernetPortList = trafficInvService.listEthernetPort();

        if (CollectionUtils.isEmpty(ethernetPortList)) {
            result.setMessage("Get inventory failed");
            LOGGER.warn("[NULL] Cannot find PTN Ethernet Ports inv");
            return result;
        }
        LOGGER.warn("[Commoninfo] EthernetPort Inventory size:{}", ethernetPortList.size());

        // Gets the same list that setCache groups next, so it must run first for any change it
        // makes to l2LinkBeans to reach the cache.
        fiberLinkService.changeL2LinkByFiber(l2LinkBeans);
        setCache(l2LinkBeans, neBeanList, ethernetPortList);
        return result;
    }

    /**
     * The trails and hops are queried for the given city, but the trail-to-hop relation is fetched
     * without a city filter.
     */
    public void initTunnel(String city) {
        LOGGER.warn("[initTunnel]: begin init tunnel inventories, city is {}", city);
        List<InvTunnelTrailBean> allTunnelTrailInv = this.trafficInvService.listTunnelTrail(city);
        LOGGER.warn("[initTunnel]: Finish loading inventory find tunnelTrail end. city is {}, trail size is {}",
                city, allTunnelTrailInv.size());
        List<InvTunnelHopBean> allTunnelHopeInv = this.trafficInvService.listTunnelHop(city);
        LOGGER.warn("[initTunnel]: Finish loading inventory find tunnelHope end.city is {}, hop size is {}",
                city, allTunnelHopeInv.size());
        //获取tunnelTrail与tunnelHop的关系
        List<Relation> relationRingBeans = this.trafficInvService.listTunnelTrailToTunnelHop();
        LOGGER.warn("[Commoninfo]: Finish loading TunnelRelation find tunnelHope end {}", relationRingBeans.size());
        Map<String, List<String>> tunnelTrail2TunnelHope = formatTunnelRelation(relationRingBeans);
        LOGGER.warn("[initTunnel]: Finish loading queryTunnelTrail2TunnelHopeLinks end. size is {} ",
                tunnelTrail2TunnelHope.size());

        setTunnelCache(allTunnelTrailInv, allTunnelHopeInv, tunnelTrail2TunnelHope);
        LOGGER.warn("[initTunnel]: end init tunnel inventories");
    }

    /**
     * Groups trails and hops by area2 and hands each whole map to the cache setter, so the setters
     * get only the groups built from this call's lists.
     */
    private void setTunnelCache(List<InvTunnelTrailBean> allTunnelTrailInv, List<InvTunnelHopBean> allTunnelHopeInv,
                                Map<String, List<String>> tunnelTrail2TunnelHope) {
        Map<String, List<InvTunnelTrailBean>> cityTunnelTrailMap = new HashMap<>();
        for (InvTunnelTrailBean tunnelTrailBean : allTunnelTrailInv) {
            String area2 = tunnelTrailBean.getArea2();
            // Spring's isEmpty is true for null and "", so a trail with area2 "" or null lands
            // under "noCity"; one with "X" lands under "X".
            area2 = StringUtils.isEmpty(area2) ? NO_CITY : area2;
            cityTunnelTrailMap.computeIfAbsent(area2, k -> new ArrayList<>()).add(tunnelTrailBean);
        }

        Map<String, List<InvTunnelHopBean>> cityTunnelHopMap = new HashMap<>();
        for (InvTunnelHopBean tunnelHopBean : allTunnelHopeInv) {
            String area2 = tunnelHopBean.getArea2();
            area2 = StringUtils.isEmpty(area2) ? NO_CITY : area2;
            cityTunnelHopMap.computeIfAbsent(area2, k -> new ArrayList<>()).add(tunnelHopBean);
        }
        CacheFacade.getInstance("PTN").setCityTunnelTrailMap(cityTunnelTrailMap);
        CacheFacade.getInstance("PTN").setCityTunnelHopeMap(cityTunnelHopMap);

        if (null != tunnelTrail2TunnelHope) {
            CacheFacade.getInstance("PTN").setTunnelTrail2TunnelHope(tunnelTrail2TunnelHope);
        }
    }

    public void clearTunnelCache() {
        // Empties the cached maps in place rather than replacing them with new ones.
        CacheFacade.getInstance("PTN").getCityTunnelTrailMap().clear();
        CacheFacade.getInstance("PTN").getCityTunnelHopeMap().clear();
        CacheFacade.getInstance("PTN").getTunnelTrail2TunnelHope().clear();
    }

    /**
     * Builds source uuid to destination uuid lists, keeping duplicates and input order; relations
     * (A,h1), (A,h2), (B,h3) give {A=[h1,h2], B=[h3]}.
     */
    private Map<String, List<String>> formatTunnelRelation(List<Relation> relationRingBeans) {
        Map<String, List<String>> relationMap = new HashMap<>();
        for (Relation relation : relationRingBeans) {
            relationMap.computeIfAbsent(relation.getSrcUuid(), k -> new ArrayList<>()).add(relation.getDstUuid());
        }
        return relationMap;
    }

    private void setCache(List<InvL2LinkBean> l2Links, List<InvNeBean> neBeans,
                          List<InvMdfEthernetPort> ethernetPorts) {
        // Same "noCity" fallback as for tunnels, done with groupingBy instead of computeIfAbsent.
        Map<String, List<InvL2LinkBean>> cityL2LinkMap = l2Links.stream().collect(Collectors.groupingBy(l2Link -> {
            String area2 = l2Link.getArea2();
            return StringUtils.isEmpty(area2) ? NO_CITY : area2;
        }));
        CacheFacade.getInstance("PTN").setCityL2LinkMap(cityL2LinkMap);

        List<NeBean> neBeanList = formatNEBeanList(neBeans);
        LOGGER.warn("[Commoninfo] neBeanList size:{}", neBeanList.size());

        Map<String, List<NeBean>> cityNEMap = neBeanList.stream().collect(Collectors.groupingBy(neBean -> {
            String area2 = neBean.getArea2();
            return StringUtils.isEmpty(area2) ? NO_CITY : area2;
        }));

        // City to (uuid to NeBean), used for lookup of an NE by uuid within its city.
        Map<String, Map<String, NeBean>> cityNeBeanMap = new HashMap<>();
        cityNEMap.forEach((city, neList) -> {
            // On a duplicate uuid within one city the later NE wins: two beans with uuid "u1"
            // leave only the second in the map.
            Map<String, NeBean> uuidMap = neList.stream().collect(Collectors.toMap(NeBean::getUuid, neBean -> neBean
                    , (v1, v2) -> v2));
            cityNeBeanMap.put(city, uuidMap);
        });
        CacheFacade.getInstance("PTN").setMapNeBean(cityNeBeanMap);

        Map<String, List<InvMdfEthernetPort>> cityEthPortMap = ethernetPorts.stream().collect(Collectors.groupingBy
                (ethernetPort -> {
            String area2 = ethernetPort.getArea2();
            return StringUtils.isEmpty(area2) ? NO_CITY : area2;
        }));
        CacheFacade.getInstance("PTN").setCityEthPortMap(cityEthPortMap);

        // makeUserNeBean runs once per city, each time with the full L2 link list and that city's
        // uuid map.
        for (Map<String, NeBean> neBean : cityNeBeanMap.values()) {
            makeUserNeBean.makeUserNeBean(l2Links, neBean);
        }

        setUniPortInvcache(ethernetPorts);
    }

    /**
     * Copies inventory NE fields into NeBean; fdn comes from getDsrcResID and the NE name from
     * getShowName.
     */
    private List<NeBean> formatNEBeanList(List<InvNeBean> neBeanList) {
        return neBeanList.stream().map(ne -> {
            NeBean neBean = new NeBean();
            neBean.setFdn(ne.getDsrcResID());
            neBean.setProductName(ne.getProductName());
            neBean.setNeName(ne.getShowName());
            neBean.setUuid(ne.getUuid());
            neBean.setRingId(ne.getRingId());
            neBean.setSubNetID(ne.getSubNetID());
            neBean.setArea2(ne.getArea2());
            neBean.setArea1(ne.getArea1());
            return neBean;
        }).collect(Collectors.toList());
    }

    /**
     * Keys ports by device id across all cities, not by area2.
     */
    private void setUniPortInvcache(List<InvMdfEthernetPort> allEthPortInv) {
        Map<String, Set<InvMdfEthernetPort>> mapNePortsInv = new HashMap<>();
        for (InvMdfEthernetPort port : allEthPortInv) {
            String neId = port.getDevID();
            Set<InvMdfEthernetPort> portsSet = mapNePortsInv.get(neId);
            if (null == portsSet) {
                portsSet = new HashSet<>();
            }
            // Only ports whose service role is exactly "UNI" are kept; the map entry is created
            // only here, so a device with no UNI port has no key at all.
            if ("UNI".equals(port.getServiceRole())) {
                portsSet.add(port);
                mapNePortsInv.put(neId, portsSet);
            }
        }
        CacheFacade.getInstance("PTN").setMapNePortsInv(mapNePortsInv);
    }
}
