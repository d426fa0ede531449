/*
 * Loads Ethernet port and network element inventory for the "mstpplus" domain, keeps only the
 * entries that take part in rings, and stores them in CacheFacade for later ring calculation.
 * initInventoryOfMstpplus drives the flow: it first widens the caller's port map with ports found
 * by ring type and by UNI role, then fetches all ports and NEs, filters them against the two
 * caller maps, and builds NeBean objects through MakeUserNeBean. The caller's mapEthPorts is
 * changed in place. Tunnel trails and hops, with their trail-to-hop links, are loaded into the
 * "PTN" cache only on the PTN path.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvNeBean;
import com.misara.cbb.msg.ring.dao.InvPtnEthPortBean;
import com.misara.cbb.msg.ring.dao.InvRelationRingBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;
import com.misara.srv.sysconfig.ring.sbi.PTNRingInventoryAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MstpplusInitInventory {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MstpplusInitInventory.class);

    /**
     * Comma-separated ring types; addUuidsToMap splits this into four values so one query matches
     * any of them.
     */
    private static final String RING_TYPE_KEYWORDS = "CSG,ASG,RSG,ACC_CHAIN";

    /**
     * Property names shared by the addUuidsToMap query and the property lists below.
     */
    private static final String UUID = "uuid";

    private static final String SHOW_NAME = "showName";

    /**
     * 构造网元业务对象
     */
    @Autowired
    private MakeUserNeBean makeUserNeBean;

    /**
     * 按环添加资源
     */
    public boolean initInventoryOfMstpplus(int descoverRingModel, List<InvL2LinkBean> l2linkInv
            , Map<String, Boolean> mapRingNEs, Map<String, Boolean> mapEthPorts) throws ServiceException {

        // Becomes true only after both filtered lists are non-empty and the NE beans are built;
        // every earlier return reports false.
        boolean bGetInventory = false;
        String domaintype = "mstpplus";

        //保留所有在L2Link两端的端口
        Set<String> portsOnL2Links = mapEthPorts.keySet();
        // keySet is a view backed by mapEthPorts, not a snapshot, so the port UUIDs that
        // addUuidsToMap puts into the map next also show through this set.
        CacheFacade.getInstance(domaintype).setPortsOnL2Links(portsOnL2Links);

        //接入链类型端口
        addUuidsToMap("ringType", RING_TYPE_KEYWORDS, mapEthPorts, domaintype);
        //接入端口
        addUuidsToMap("serviceRole", "UNI", mapEthPorts, domaintype);

        String portType = Constants.MAPPORTTYPE.get(domaintype);
        List<InvMdfEthernetPort> allEthPortInv = getInvList(portType, getEthInv(), InvMdfEthernetPort.class);
        //缓存PTN端口
        setUniPortInvcache(allEthPortInv);
        List<InvMdfEthernetPort> ethPortInv = filteredEthInventory(allEthPortInv, mapRingNEs, mapEthPorts);
        //无端口则不再构造环的信息
        if (CollectionUtils.isEmpty(ethPortInv)) {
            return bGetInventory;
        }

        final String neType = Constants.MAPNETYPE.get(domaintype);
        // The NE query runs only when at least one port survived filtering.
        List<InvNeBean> allNeInv = getInvList(neType, getNeInv(), InvNeBean.class);
        List<InvNeBean> neInv = filteredNeInventory(allNeInv, mapRingNEs);
        if (CollectionUtils.isEmpty(neInv)) {
            return bGetInventory;
        }

        // fillMap turns the filtered NEs into NeBean objects keyed by UUID, and MakeUserNeBean
        // combines them with the caller's L2 links.
        Map<String, NeBean> mapNeBean = makeUserNeBean.makeUserNeBean(l2linkInv, fillMap(neInv));
        bGetInventory = true;

        //保存到缓存中。
        CacheFacade.getInstance(domaintype).setL2LinkBean(l2linkInv);
        CacheFacade.getInstance(domaintype).setNeBean(mapNeBean);
        CacheFacade.getInstance(domaintype).setEthPortList(ethPortInv);

        // Tunnel data is loaded only when a nonzero discovery model is passed and the domain type
        // is PTN; otherwise the method returns true here.
        if (0 != descoverRingModel) {
            if (!domaintype.equalsIgnoreCase("PTN")) {
                return bGetInventory;
            }
            List<InvTunnelTrailBean> allTunnelTrailInv = new ArrayList<InvTunnelTrailBean>();
            List<InvTunnelHopBean> allTunnelHopeInv = new ArrayList<InvTunnelHopBean>();
            Map<String, List<String>> tunnelTrail2TunnelHope = null;
            // If the trail query throws, both empty lists are still cached. If the hop or link
            // query throws after trails were found, the trails are cached with an empty hop list
            // and the link map is left unset.
            try {
                allTunnelTrailInv = getInvList("TunnelTrail", getTunnelTrailInv(), InvTunnelTrailBean.class);
                if (!allTunnelTrailInv.isEmpty()) {
                    allTunnelHopeInv = getInvList("PTN_TunnelHop", getTunnelHopeInv(), InvTunnelHopBean.class);
                    // The trail-to-hop links are only queried when at least one trail exists;
                    // otherwise the map stays null.
                    tunnelTrail2TunnelHope = queryTunnelTrail2TunnelHopeLinks(allTunnelTrailInv);
                }
            } catch (ServiceException e) {
                LOGGER.error("[ServiceException]: initInventory throw e {}", e.getMessage());
            }
            //保存隧道信息到对应环域缓存中
            CacheFacade.getInstance("PTN").setTunnelTrailList(allTunnelTrailInv);
            CacheFacade.getInstance("PTN").setTunnelHopList(allTunnelHopeInv);
            // A null map means no links were found, and the link cache is then left as it was.
            if (null != tunnelTrail2TunnelHope) {
                CacheFacade.getInstance("PTN").setTunnelTrail2TunnelHope(tunnelTrail2TunnelHope);
            }
        }
        return bGetInventory;
    }

    /**
     * Queries the port type of the domain for ports whose column equals columnVal and marks each
     * returned UUID in mapEthPorts. Only the uuid property is requested.
     */
    private void addUuidsToMap(String columnName, String columnVal, Map<String, Boolean> mapEthPorts, String domaintype)
            throws ServiceException {
        Map<String, Object> filtermap = new HashMap<String, Object>();
        // For ringType the filter value is a String array, so a port with any of the listed ring
        // types matches. Other columns get the single string.
        if (columnName != null && columnName.equals("ringType")) {
            filtermap.put(columnName, columnVal.split(",")); //接入环类型包括CSG, ASG, RSG, ACC_CHAIN
        } else {
            filtermap.put(columnName, columnVal);
        }
        List<String> propertyList = new ArrayList<String>();
        propertyList.add(UUID);
        try {
            String strPortType = Constants.MAPPORTTYPE.get(domaintype);
            List<InvPtnEthPortBean> ptnEthPortBeens = PTNRingInventoryAdaptor.queryInvDatas(strPortType, filtermap, propertyList, null, null, null, "mobilecarrier", InvPtnEthPortBean.class);
            for (InvPtnEthPortBean invPtnEthPortBean : ptnEthPortBeens) {
                mapEthPorts.put(invPtnEthPortBean.getUuid(), true);
            }
        } catch (ServiceException e) {
            LOGGER.error("[Commonerror]: Caught an exception {}", e.getMessage());
            // The error is logged and rethrown, so the caller stops before caching anything.
            throw e;
        }
    }

    /**
     * Keeps an NE when the caller listed its UUID in mapRingNEs or its ringId is non-empty. For
     * example, an NE with ringId "" that is missing from the map is dropped. Null entries are
     * skipped.
     */
    private List<InvNeBean> filteredNeInventory(List<InvNeBean> allNeInv, Map<String, Boolean> mapRingNEs) {
        List<InvNeBean> listFilteredNeInv = new ArrayList<InvNeBean>();

        for (InvNeBean neBean : allNeInv) {
            if (null == neBean) {
                continue;
            }

            if (!mapRingNEs.containsKey(neBean.getUuid()) && !StringUtils.isNotEmpty(neBean.getRingId())) {
                continue;
            } else {
                listFilteredNeInv.add(neBean);
            }

        }
        return listFilteredNeInv;
    }

    /**
     * Groups UNI ports by the devID of their NE and stores the map in the "PTN" cache. An NE with
     * no UNI port gets no entry, because the put happens only in the UNI branch.
     */
    private void setUniPortInvcache(List<InvMdfEthernetPort> allEthPortInv) {

        Map<String, Set<InvMdfEthernetPort>> mapNePortsInv = new HashMap<String, Set<InvMdfEthernetPort>>();
        for (InvMdfEthernetPort port : allEthPortInv) {
            String neId = port.getDevID();
            Set<InvMdfEthernetPort> portsSet = mapNePortsInv.get(neId);
            if (null == portsSet) {
                portsSet = new HashSet<InvMdfEthernetPort>();
            }
            if ("UNI".equals(port.getServiceRole())) {
                portsSet.add(port);
                mapNePortsInv.put(neId, portsSet);
            }
        }
        CacheFacade.getInstance("PTN").setMapNePortsInv(mapNePortsInv);
    }


    /**
     * Collects the non-null trail UUIDs, asks the relation inventory for their links to
     * PTN_TunnelHop objects, and groups the hop UUIDs under their source trail UUID in the order
     * the relations come back. Returns null when the input is null or no relation is found.
     */
    private Map<String, List<String>> queryTunnelTrail2TunnelHopeLinks(List<InvTunnelTrailBean> allTunnelTrailInv) throws ServiceException {
        if (null == allTunnelTrailInv) {
            return null;
        }
        List<String> tunnelTrailList = new ArrayList<String>();
        for (InvTunnelTrailBean tunnelTralNode : allTunnelTrailInv) {
            if (null != tunnelTralNode) {
                tunnelTrailList.add(tunnelTralNode.getUuid());
            }
        }
        final List<InvRelationRingBean> relationRingList = InventoryAdaptor.getInstance().queryInventoryRelationBySrcUuid("TunnelTrail", tunnelTrailList, "PTN_TunnelHop", InvRelationRingBean.class);
        List<InvRelationRingBean> links = null;
        if (CollectionUtils.isEmpty(relationRingList)) {
            return null;
        } else {
            links = relationRingList;
        }
        Map<String, List<String>> tunnelTrail2TunnelHope = new HashMap<String, List<String>>();
        for (InvRelationRingBean relBean : links) {
            if (null == relBean) {
                continue;
            }
            String tunnelTrailSrcUUID = relBean.getSrcUuid();
            // The first relation for a trail creates its list. Later relations append only a
            // non-null destination UUID.
            if (null != tunnelTrail2TunnelHope.get(tunnelTrailSrcUUID)) {
                if (null != relBean.getDstUuid()) {
                    tunnelTrail2TunnelHope.get(tunnelTrailSrcUUID).add(relBean.getDstUuid());
                }
            } else {
                List<String> tunnelHopeListNew = new ArrayList<String>();
                tunnelHopeListNew.add(relBean.getDstUuid());
                tunnelTrail2TunnelHope.put(tunnelTrailSrcUUID, tunnelHopeListNew);
            }
        }
        return tunnelTrail2TunnelHope;
    }


    /**
     * Keeps a port if any of three holds: it is a UNI port on an NE listed in mapRingNEs, its UUID
     * is in mapEthPorts, or its ringID is non-empty. For example, a non-UNI port with ringID ""
     * that addUuidsToMap did not mark is dropped.
     */
    private List<InvMdfEthernetPort> filteredEthInventory(List<InvMdfEthernetPort> allEthPortInv, Map<String, Boolean> mapRingNEs, Map<String, Boolean> mapEthPorts) {
        List<InvMdfEthernetPort> listFilterdEthPort = new ArrayList<InvMdfEthernetPort>();

        for (InvMdfEthernetPort ethPort : allEthPortInv) {
            if ((!mapRingNEs.containsKey(ethPort.getDevID()) || !"UNI".equals(ethPort.getServiceRole()))
                    && !mapEthPorts.containsKey(ethPort.getUuid())
                    && (null == ethPort.getRingID() || ethPort.getRingID().equals(""))) {
                continue;
            } else {
                listFilterdEthPort.add(ethPort);
            }
        }
        return listFilterdEthPort;
    }

    /**
     * Properties requested for each NE. Only these columns are asked of the inventory service, so
     * a bean field outside this list is not requested.
     */
    private List<String> getNeInv() {

        return Arrays.asList(
                "osVersion",
                "location",
                "subnetMask",
                "area2",
                "mac",
                "productVersion",
                "ismonitored",
                "communicationState",
                "subnetID",
                "createtime",
                "dsrcResID",
                SHOW_NAME,
                "manufacturer",
                "description",
                "softwareVersion",
                UUID,
                "dsrcID",
                "productName",
                "ipAddress",
                "domainType"
        );
    }


    /**
     * Properties requested for each Ethernet port. devID, serviceRole, uuid and ringID are the
     * ones used by the filters and the UNI cache here.
     */
    private List<String> getEthInv() {
        return Arrays.asList(
                "dsrcResID",
                SHOW_NAME,//端口名称
                "devID",   //网元id
                "area2",
                "ifSpeed",
                UUID,
                "description",
                "ringID",  //所属环id
                "serviceRole",   //参与创建环端口的业务角色
                "ringType",
                "ringName",
                "crossNewPort",
                "accessRingID",
                "appType",
                "linkID",
                "innerRingID"
        );
    }

    /**
     * Properties requested for each tunnel trail. Only uuid is used in this class, to look up the
     * trail-to-hop relations.
     */
    private List<String> getTunnelTrailInv() {
        return Arrays.asList(
                UUID,
                SHOW_NAME,
                "hopList",
                "aEndDevID",
                "zEndDevID"
        );

    }

    /**
     * Properties requested for each tunnel hop; the hops are cached as returned.
     */
    private List<String> getTunnelHopeInv() {
        return Arrays.asList(
                "devID",
                "direction",
                "egress",
                "ingress",
                SHOW_NAME,
                UUID
        );
    }


    /**
     * Copies the NE fields needed by MakeUserNeBean into new NeBean objects, with dsrcResID as the
     * FDN and showName as the NE name. If two NEs share a UUID, the later one replaces the earlier
     * in the map.
     */
    private Map<String, NeBean> fillMap(List<InvNeBean> neInv) {
        Map<String, NeBean> mapNeBeanInv = new HashMap<String, NeBean>();
        for (InvNeBean ne : neInv) {
            NeBean userBean = new NeBean();
            userBean.setFdn(ne.getDsrcResID());
            userBean.setProductName(ne.getProductName());
            userBean.setNeName(ne.getShowName());
            userBean.setUuid(ne.getUuid());
            userBean.setRingId(ne.getRingId());
            userBean.setSubNetID(ne.getSubNetID());
            mapNeBeanInv.put(userBean.getUuid(), userBean);
        }
        return mapNeBeanInv;
    }


    /**
     * Fetches the given properties of every object of resType. Unlike addUuidsToMap, it passes no
     * filter map.
     */
    private <E> List<E> getInvList(String resType, List<String> propertyList, Class<E> clazz) throws ServiceException {
        return PTNRingInventoryAdaptor.queryInvDatas(resType, null, propertyList, null, null, null, "mobilecarrier", clazz);
    }
}
