/*
 * Discovers network rings for a city from two sources and writes the de-duplicated result into the
 * caller's ring list. One source is tunnel data from the PTN cache, turned into rings by
 * TunnelRingHandler. The other is L2 links grouped by the ring name written before the first colon
 * of each link's name. The three public entry points each run tunnel discovery first, then L2-link
 * discovery numbered after the tunnel count where one is used, and then either merge the two sets
 * (L2 rings win on shared links) or filter them before delRepeatRing appends each ring whose
 * resource ID is not yet in a per-call map. Tunnel discovery empties the cached trail and hop
 * lists of its city once it has read them.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.PortBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.caculation.tunnelring.NodeRing;
import com.misara.srv.sysconfig.ring.caculation.tunnelring.Parameters;
import com.misara.srv.sysconfig.ring.caculation.tunnelring.TunnelRingHandler;
import com.misara.srv.sysconfig.ring.common.CustomInvResIDMgr;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DiscoverRing {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DiscoverRing.class);


    /**
     * Product names that fully match this pattern count as access devices (ring type CSG); any
     * other non-empty product name counts as aggregation (ASG).
     */
    private static final String ACCESS_DEV_TYPE_PATTERN = "(OptiX PTN 9[0-8].*)|(OptiX PTN 1900.*)";
    private static final String LOG_DETAILS = "LOG_DETAILS";
    /**
     * Value of the RING_USE_FIBER_LINK_NAME setting that turns on full-width to half-width
     * normalisation of L2 link show names.
     */
    private static final int USE_FIBER_LINK = 1;
    /**
     * Value of the LOG_DETAILS setting that turns on a per-link log line during L2-link discovery.
     */
    private static final int PRINT_DETAILS = 1;
    /**
     * L2 links whose getCityResource() equals this value or LJ_CITY_RESOURCE are left out of ring
     * building by checkCreateRingCondition.
     */
    private static final int IV_CITY_RESOURCE = 1;
    private static final int LJ_CITY_RESOURCE = 2;
    private static final String RING_USE_FIBER_LINK_NAME = "RING_USE_FIBER_LINK_NAME";
    /**
     * Marker stored against a ring name in the cached ring-name map once an ID has been made for
     * that name; only the key's presence is checked later.
     */
    private static final String IS_REPEATED = "1";

    @Autowired
    private RingHandlerCommon ringHandler;
    @Autowired
    private PropertyMgr propertyMgr;

    /**
     * Tunnel rings of type "acc" go in as low priority and L2-link rings as high priority, so on a
     * shared link the L2 ring keeps the link and the tunnel ring loses it. L2 ring numbers start
     * after the tunnel ring count, so with 4 tunnel rings the first accepted L2 link sets RingNO
     * "5".
     */
    public void discoverRingBytunnelFixedFinetuning(FindRingBean findRingBean) throws ServiceException{
        List<RingBean> highPriRings = new ArrayList<RingBean>();
        List<RingBean> lowPriRings = new ArrayList<RingBean>();
        // Starts empty for each call, so rings already in ringBeanList are not checked as
        // duplicates; only rings added by this call are.
        Map<String, RingBean> ringMap = new HashMap<String, RingBean>();

        String city = findRingBean.getCity();
        List<InvL2LinkBean> l2link = findRingBean.getL2link();
        List<InvMdfEthernetPort> ethPortInv = findRingBean.getEthPortInv();
        Map<String, NeBean> mapNeBean = findRingBean.getMapNeBean();
        List<RingBean> ringBeanList = findRingBean.getRingBeanList();
        String domainType = findRingBean.getDomainType();
        List<String> ethPortIDs = findRingBean.getEthPortIDs();
        // ringNum stays 0 when no tunnel rings are found, so L2 numbering then starts at 1.
        Set<RingBean> ringBeanSets = findRingByTunnel(city, l2link, mapNeBean, ethPortIDs, "acc");
        int ringNum = 0;
        if (CollectionUtils.isNotEmpty(ringBeanSets)) {
            lowPriRings.addAll(ringBeanSets);
            ringNum = ringBeanSets.size();
        }


        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING discoveryRings lowPriRings={}",
            lowPriRings.size());

        Map<String, RingBean> ringBeanMap = discoverRingBeanList(new InvBeanParameter(ethPortInv, l2link, mapNeBean),
            ringNum, null, domainType);

        ringHandler.getRingList(ringBeanMap, highPriRings);

        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING discoveryRings highPriRings={}",
            highPriRings.size());

        // The merge needs every port's device ID to find the inner NEs of each ring, so the
        // port-to-device map is built from the full Ethernet port inventory.
        List<RingBean> mergeRingBeanList = mergeRingBeans(highPriRings, lowPriRings, getPort2devMap(ethPortInv));
        delRepeatRing(ringBeanList, mergeRingBeanList, ringMap);

        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING discoveryRings ringBeanList={}",
                JsonUtil.toJson(ringBeanList));
    }

    /**
     * Same flow as discoverRingBytunnelFixedFinetuning, except that tunnel discovery gets a null
     * ring type and L2 ring numbering always starts at 0, whatever the tunnel ring count.
     */
    public void discoverRingByTunnelFineturing(FindRingBean findRingBean) throws ServiceException{
        List<RingBean> highPriRings = new ArrayList<RingBean>();
        List<RingBean> lowPriRings = new ArrayList<RingBean>();
        Map<String, RingBean> ringMap = new HashMap<String, RingBean>();

        String city = findRingBean.getCity();
        List<InvL2LinkBean> l2link = findRingBean.getL2link();
        List<InvMdfEthernetPort> ethPortInv = findRingBean.getEthPortInv();
        Map<String, NeBean> mapNeBean = findRingBean.getMapNeBean();
        List<RingBean> ringBeanList = findRingBean.getRingBeanList();
        String domainType = findRingBean.getDomainType();
        List<String> ethPortIDs = findRingBean.getEthPortIDs();
        Set<RingBean> ringBeanSets = findRingByTunnel(city, l2link, mapNeBean, ethPortIDs, null);
        if (CollectionUtils.isNotEmpty(ringBeanSets)) {
            lowPriRings.addAll(ringBeanSets);
            LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FINETURING discoveryRings tunnelRingSize={}",
                    ringBeanSets.size());
        }

        Map<String, RingBean> ringBeanMap = discoverRingBeanList(new InvBeanParameter(ethPortInv, l2link, mapNeBean),
            0, null, domainType);

        ringHandler.getRingList(ringBeanMap, highPriRings);

        List<RingBean> mergeRingBeanList = mergeRingBeans(highPriRings, lowPriRings, getPort2devMap(ethPortInv));
        delRepeatRing(ringBeanList, mergeRingBeanList, ringMap);
    }

    /**
     * Unlike the fine-tuning variants, nothing is merged here. Only tunnel rings whose inner type
     * is CSG or ACC_CHAIN (compared ignoring case) are kept. The L2-link rings are filtered by
     * ringHandler with "no-Access", and the two lists are appended one after the other.
     */
    public void discoverRingByTunnelFixed(FindRingBean findRingBean) throws ServiceException{
        List<RingBean> tunnelRingBeanListnew = new ArrayList<RingBean>();

        String city = findRingBean.getCity();
        List<InvL2LinkBean> l2link = findRingBean.getL2link();
        List<InvMdfEthernetPort> ethPortInv = findRingBean.getEthPortInv();
        Map<String, NeBean> mapNeBean = findRingBean.getMapNeBean();
        List<RingBean> ringBeanList = findRingBean.getRingBeanList();
        String domainType = findRingBean.getDomainType();
        List<String> ethPortIDs = findRingBean.getEthPortIDs();

        Set<RingBean> ringBeanSets = findRingByTunnel(city, l2link, mapNeBean, ethPortIDs, "acc");

        int ringNum = 0;
        LOGGER.warn("getRingsByL2Links discoveryRings tunnel tunnelRingSize={}", ringBeanSets.size());
        // ringNum counts only the kept tunnel rings, so L2 numbering continues after them and not
        // after the full tunnel set.
        for (RingBean ring : ringBeanSets) {
            String ringInnerType = ring.getRingInnerType();
            if (!"CSG".equalsIgnoreCase(ringInnerType) && !"ACC_CHAIN".equalsIgnoreCase(ringInnerType)) {
                continue;
            }
            tunnelRingBeanListnew.add(ring);
            ringNum++;
        }
        LOGGER.warn("getRingsByL2Links discoveryRings tunnel tunnelRingBeanListnew={}",
            tunnelRingBeanListnew.size());

        Map<String, RingBean> ringBeanMap = discoverRingBeanList(new InvBeanParameter(ethPortInv, l2link, mapNeBean),
            ringNum, null, domainType);

        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings discoverRingBeanList ringBeanMap={}",
            ringBeanMap.size());

        List<RingBean> ringList = ringHandler.getRingListByRingType(ringBeanMap, "no-Access");
        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings tunnel otherRingListSize={}",
            ringList.size());

        // One map is shared by both delRepeatRing calls, and the L2 rings go first. A tunnel ring
        // with the same resource ID as an L2 ring is therefore dropped.
        Map<String, RingBean> ringMap = new HashMap<String, RingBean>();
        delRepeatRing(ringBeanList, ringList, ringMap);
        delRepeatRing(ringBeanList, tunnelRingBeanListnew, ringMap);
    }

    /**
     * Reads the city's tunnel trails, tunnel hops and the trail-to-hop mapping from the PTN cache
     * and gives them with the L2 links and NEs to TunnelRingHandler. The node rings it finds are
     * converted into RingBeans. If any of the three cache entries is missing, an empty set comes
     * back at once and nothing is cleared. ringType is passed through unchanged; the callers give
     * "acc" or null.
     */
    public Set<RingBean> findRingByTunnel(String city, List<InvL2LinkBean> l2linkInv, Map<String, NeBean> mapNeBean, List<String> ethPortIDs, String ringType) {

        LOGGER.warn("[Commoninfo]: discover ring use tunnel.");

        // 业务隧道相关数据
        List<InvTunnelTrailBean> tunneltrailInv = CacheFacade.getInstance("PTN").getCityTunnelTrailMap().get(city);

        List<InvTunnelHopBean> tunnelhopInv = CacheFacade.getInstance("PTN").getCityTunnelHopeMap().get(city);

        Map<String, List<String>> tunnelTrail2TunnelHop = CacheFacade.getInstance("PTN").getTunnelTrail2TunnelHope();

        Set<RingBean> ringBeanSets = new HashSet<RingBean>();

        if ((null == tunneltrailInv) || (null == tunnelhopInv) || (null == tunnelTrail2TunnelHop)) {
            LOGGER.error("CacheFacade new obj failed!");
            return ringBeanSets;
        }

        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start l2linkInv.{}",
                l2linkInv.size());
        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start tunneltrailInv.{}",
                tunneltrailInv.size());
        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start tunnelhopInv.{}",
                tunnelhopInv.size());
        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start tunnelTrail2TunnelHop. {}",
                tunnelTrail2TunnelHop.size());

        // The builder must receive all five inputs, since discoveryRings reads them from this one
        // Parameters object.
        Parameters parameters = Parameters.ParametersBuilder.aParameters()
                .setL2linkInv(l2linkInv)
                .setTunnelTrailInv(tunneltrailInv)
                .setNeBeanMap(mapNeBean)
                .setTunnelHopInvList(tunnelhopInv)
                .setTunnelTrailToTunnelHopMap(tunnelTrail2TunnelHop)
                .build();
        TunnelRingHandler tunnelRingHandler = new TunnelRingHandler();

        Set<NodeRing> nodeRing = tunnelRingHandler.discoveryRings(parameters, ringType);
        // The map built here is used only as a gate: it is null when mapNeBean is null or empty,
        // and then no conversion runs and the empty set is returned.
        Map<String, Map<String, String>> ringTypeInfo = null;
        ringTypeInfo = generateRingTypeByNeInfo(mapNeBean);

        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings end.{}", nodeRing.size());
        if (ringTypeInfo != null) {
            // Ports per NE come from the PTN cache rather than from the caller, while ethPortIDs
            // is passed separately to the conversion.
            Map<String, Set<InvMdfEthernetPort>> mapNePortsInv = CacheFacade.getInstance("PTN").getMapNePortsInv();
            ringBeanSets = tunnelRingHandler.convertNodeRingToRingBean(nodeRing, l2linkInv, mapNeBean, mapNePortsInv, ethPortIDs);
            LOGGER.warn("[Commoninfo]: getRingsByL2Links convertNodeRingToRingEean end.{}", ringBeanSets.size());
        }

        // 算完环将隧道业务数据清空
        CacheFacade.getInstance("PTN").getCityTunnelTrailMap().get(city).clear();
        CacheFacade.getInstance("PTN").getCityTunnelHopeMap().get(city).clear();

        List<InvTunnelTrailBean> trailAfterClear = CacheFacade.getInstance("PTN").getCityTunnelTrailMap().get(city);
        List<InvTunnelHopBean> hopAfterClear = CacheFacade.getInstance("PTN").getCityTunnelHopeMap().get(city);

        LOGGER.warn("[CommonInfo]: after clear, TunnelTrail size of {} is: {}", city, trailAfterClear.size());
        LOGGER.warn("[CommonInfo]: after clear, TunnelHop size of {} is: {}", city, hopAfterClear.size());

        return ringBeanSets;
    }


    /**
     * Builds a map from NE name (not NE ID) to a two-entry map holding "RingType" (a localised
     * label) and "RingInnerType" (CSG or ASG). Null NEs and NEs with an empty product name are
     * skipped. If two NEs share a name, the later one in iteration order wins. Returns null, not
     * an empty map, for null or empty input.
     */
    public Map<String, Map<String, String>> generateRingTypeByNeInfo(Map<String, NeBean> mapNeBean) {
        if (null == mapNeBean || mapNeBean.isEmpty()) {
            return null;
        }

        Map<String, Map<String, String>> ringTypeInfo = new HashMap<String, Map<String, String>>();

        for (Map.Entry<String, NeBean> neMapInfo : mapNeBean.entrySet()){
            String neId = neMapInfo.getKey();
            NeBean ne = neMapInfo.getValue();
            if (null == ne) {
                continue;
            }
            String neProductName = ne.getProductName();
            if (null == neProductName || neProductName.isEmpty()) {
                LOGGER.warn("[Commoninfo]:generateRingTypeByNeInfo neId productName is null.{}", neId);
                continue;
            }
            Map<String, String> ringTypeIner = new HashMap<String, String>();
            // String.matches needs the whole name to match; the trailing .* in each branch lets
            // any suffix follow the model number. A model part of 9 followed by a digit 0 to 8
            // matches, as does 1900; anything else falls to ASG.
            if (neProductName.matches(ACCESS_DEV_TYPE_PATTERN)) {
                ringTypeIner.put("RingType", ResourceUtil.getMessage("RING_ACCESS"));
                ringTypeIner.put("RingInnerType", "CSG");
            } else {
                ringTypeIner.put("RingType", ResourceUtil.getMessage("RING_AGGRE"));
                ringTypeIner.put("RingInnerType", "ASG");
            }
            ringTypeInfo.put(ne.getNeName(), ringTypeIner);
        }

        return ringTypeInfo;
    }

    /**
     * Groups valid L2 links into rings keyed by ring name, builds each ring's link IDs, NEs and
     * ports, and returns the map by name. The counter starts at index and rises by one per
     * accepted link, and each ring keeps the value from its last link. With index 3 and accepted
     * links on rings A, B, A in that order, A ends with RingNO "6" and B with "5". ringNameIndex,
     * when not null, is put in front of every ring name.
     */
    public Map<String, RingBean> discoverRingBeanList(InvBeanParameter invBeanParameter, int index, String ringNameIndex, String domainType) {
        List<InvMdfEthernetPort> ethPortInv = invBeanParameter.getEthPortInv();
        List<InvL2LinkBean> l2linkInv = invBeanParameter.getL2linkInv();
        Map<String, NeBean> mapNeBean = invBeanParameter.getMapNeBean();

        // Ports are looked up by interface ID so that links whose end ports are not in the
        // Ethernet inventory can be rejected.
        Map<String, PortBean> portMap = RingHandlerCommon.getPortBeanMap(ethPortInv);
        Map<String, RingBean> ringBeanMap = new HashMap<String, RingBean>();

        int logDetails = propertyMgr.getConfigValue(LOG_DETAILS, 0);
        int ringIndex = index;

        int useFiberOrRing = propertyMgr.getConfigValue(RING_USE_FIBER_LINK_NAME, 0);
        for (InvL2LinkBean linkBean : l2linkInv) {

            NeBean srcNE = mapNeBean.get(linkBean.getAEndDeviceID());
            NeBean dstNE = mapNeBean.get(linkBean.getZEndDeviceID());

            String linkName = linkBean.getShowName();

            // A true result means skip. It also guarantees that srcNE, dstNE, the description and
            // linkName are non-null for the code below.
            if (checkCreateRingCondition(portMap, linkBean, srcNE, dstNE, linkName)) {
                continue;
            }
            // The separator is the full-width colon only when the name contains one; otherwise the
            // ASCII colon is used, so a name holding both is split only on the full-width one.
            String splitString = ":";
            if (linkName.contains("：")) {
                splitString = "：";
            }

            // Normalisation changes only the stored show name. The split below still uses
            // linkName, read before this step, so ring grouping is unaffected.
            if (USE_FIBER_LINK == useFiberOrRing) {
                String strLinkNameTmp = linkBean.getShowName().trim();
                String unifyLinkName = FullTransHalf.fullToHalf(strLinkNameTmp);
                linkBean.setShowName(unifyLinkName);
                LOGGER.info("[LinkNameModify] originName: {}, showName: {}", unifyLinkName, linkBean.getShowName());
            }
            // Only element 0 is used as the ring name, so "R1:A-B" groups under "R1". A name made
            // only of separators, such as "::", splits to an empty array and is skipped.
            String[] ringName = linkName.split(splitString);
            if (ringName.length == 0) {
                LOGGER.warn("[Commoninfo]: Cannot find the ring name {}", linkBean.getShowName());
                continue;
            }
            if (PRINT_DETAILS == logDetails) {
                LOGGER.warn("[Commoninfo]:L2link : {} desc: {} srcNE: {} srcNELevel: {} destNE: {} destNELevel: {} ",
                        linkBean.getShowName(), linkBean.getDescription(), srcNE.getNeName(),
                        srcNE.getTypeLevel(), dstNE.getNeName(), dstNE.getTypeLevel());
            }

            RingBean ring = getRingBean(ringNameIndex, domainType, ringBeanMap, linkBean, ringName);

            ringIndex++;
            ring.setRingNO(String.valueOf(ringIndex));
            // Created lazily, since a new RingBean may come without a link ID set.
            Set<String> l2LinkIds = ring.getL2linkIds();
            if (null == l2LinkIds) {
                l2LinkIds = new HashSet<String>();
                ring.setL2linkIds(l2LinkIds);
            }
            l2LinkIds.add(linkBean.getUuid());

            Map<String, Boolean> mapOfNEs = ring.getRingNes();
            Map<String, Boolean> ringPorts = ring.getRingPorts();

            // Adds this link's NEs and ports to the ring through the ring's own NE and port maps,
            // which are passed in directly.
            RingHandlerCommon.updateCrossRingInfo(linkBean, srcNE, dstNE, ring, mapOfNEs, ringPorts);
        }
        return ringBeanMap;
    }

    /**
     * Combines high- and low-priority rings into one list with no fixed order. A link found in
     * both gives up its low-priority ring's boundary ports to the high-priority ring, and the NE
     * at the other end becomes inner. Ports of inner NEs are then marked as non-boundary, and
     * updateLowPriorityRing removes the shared links from the low-priority rings. The ring objects
     * passed in are changed in place.
     */
    public List<RingBean> mergeRingBeans(List<RingBean> highPriRings, List<RingBean> lowPriRings, Map<String, String> port2dev) {
        LOGGER.warn("[Commoninfo]: mergeRingBeans start highPriRings = {} lowPriRings:{}", highPriRings, lowPriRings);
        Set<RingBean> result = new HashSet<RingBean>();
        Map<String, InvLinkBean> linkmaps = new HashMap<String, InvLinkBean>();
        Map<String, RingBean> link2ringH = new HashMap<String, RingBean>();
        // Also fills result with every ring and linkmaps with every link by UUID; for a link in
        // both lists, the low-priority link object is the one kept.
        Map<String, RingBean> link2ringL = buildLinkToRingMap(highPriRings, lowPriRings, result, linkmaps, link2ringH);
        Map<RingBean, Set<String>> delRingLinks = new HashMap<RingBean, Set<String>>();
        Map<RingBean, Set<String>> ring2innernes = new HashMap<RingBean, Set<String>>();

        for (Map.Entry<String, RingBean> linkentry : link2ringH.entrySet())
        {
            //环为单位,分为内部NE和环口
            String linkid = linkentry.getKey();
            RingBean highPirRing = linkentry.getValue();
            // An inner-NE set is created for every high-priority ring with at least one link, even
            // if none of its links is shared.
            Set<String> innerNes = ring2innernes.get(highPirRing);
            if (innerNes == null)
            {
                innerNes = new HashSet<String>();
                ring2innernes.put(highPirRing, innerNes);
            }
            RingBean lowPirRing = link2ringL.get(linkid);
            if (lowPirRing!=null)
            {
                //Link被高优先级环和低优先级环共用，低优先级的环口需要合并进到高优先级环中去
                InvLinkBean link = linkmaps.get(linkid);
                // The Boolean is unboxed, so both interface IDs of a shared link must have an
                // entry in the low-priority ring's port map. If the A-end port is a boundary port
                // there, it becomes one in the high-priority ring and the Z-end device counts as
                // inner, and the other way round for the Z end.
                if (lowPirRing.getRingPorts().get(link.getAEndInterfaceID()))
                {
                    highPirRing
                            .getRingPorts()
                            .put(link.getAEndInterfaceID(),true);
                    innerNes.add(link.getZEndDeviceID());
                }
                if (lowPirRing.getRingPorts().get(link.getZEndInterfaceID()))
                {
                    highPirRing
                            .getRingPorts()
                            .put(link.getZEndInterfaceID(),true);
                    innerNes.add(link.getAEndDeviceID());
                }

                // Collects, per low-priority ring, the shared links to take out of it later.
                Set<String> dellinks = delRingLinks.get(lowPirRing);
                if (dellinks ==null){
                    dellinks = new HashSet<String>();
                    delRingLinks.put(lowPirRing, dellinks);
                }
                dellinks.add(linkid);
            }
        }

        for (Map.Entry<RingBean, Set<String>> ringEntry : ring2innernes.entrySet())
        {
            //将环口的innerne环口设置为false
            RingBean ring = ringEntry.getKey();
            // For example, if device D is inner and port p on D is marked true, p is set to false.
            // Ports missing from port2dev are never changed.
            for (Map.Entry<String, Boolean> entry : ring.getRingPorts().entrySet())
            {
                String port = entry.getKey();
                if (entry.getValue())
                {
                    String portdev = port2dev.get(port);
                    if (portdev != null
                            && ring2innernes.get(ring).contains(portdev))
                    {
                        //设置为非环口
                        ring.getRingPorts().put(port, false);
                    }
                }
            }
        }
        //修改低优先级环
        updateLowPriorityRing(port2dev, result, linkmaps, delRingLinks);

        return new ArrayList<RingBean>(result);
    }

    // 修改低优先级的环
    private void updateLowPriorityRing(Map<String, String> port2dev, Set<RingBean> result, Map<String, InvLinkBean> linkmaps, Map<RingBean, Set<String>> delRingLinks) {
        for (Map.Entry<RingBean, Set<String>> entry : delRingLinks.entrySet()) {
            RingBean ring = entry.getKey();
            Set<String> links = entry.getValue();
            Set<String> effectedNes = new HashSet<String>();
            for (String linkid : links) {
                InvLinkBean link = linkmaps.get(linkid);
                String aport = link.getAEndInterfaceID();
                String zport = link.getZEndInterfaceID();
                // Removal uses the link object from linkmaps, which for a shared link is the
                // low-priority ring's own object.
                ring.getLinkSet().remove(link);
                ring.getRingPorts().remove(aport);
                ring.getRingPorts().remove(zport);
                effectedNes.add(link.getAEndDeviceID());
                effectedNes.add(link.getZEndDeviceID());
            }
            if (ring.getLinkSet().size() == 0) {
                result.remove(ring);
            } else {
                Set<String> devSet = new HashSet<String>();
                // 将不在环中的NE清除出去
                // 将最后变成出入度1 的NE变成环口,并且取消相关环口
                // 建立邻接表and将环口的innerne环口设置为false
                Map<String, Set<String>> nbtable = new HashMap<String, Set<String>>();
                // The adjacency table is undirected: each link adds each end device to the other's
                // neighbour set, so parallel links between two devices still count as one
                // neighbour.
                for (InvLinkBean link : ring.getLinkSet()) {
                    devSet.add(link.getAEndDeviceID());
                    devSet.add(link.getZEndDeviceID());
                    String adevid = link.getAEndDeviceID();
                    String zdevid = link.getZEndDeviceID();
                    Set<String> anbnes = nbtable.get(adevid);
                    if (anbnes == null) {
                        anbnes = new HashSet<String>();
                        nbtable.put(adevid, anbnes);
                    }
                    anbnes.add(zdevid);
                    Set<String> znbnes = nbtable.get(zdevid);
                    if (znbnes == null) {
                        znbnes = new HashSet<String>();
                        nbtable.put(zdevid, znbnes);
                    }
                    znbnes.add(adevid);
                }
                Iterator<Map.Entry<String, Boolean>> neIterator = ring.getRingNes().entrySet().iterator();
                while (neIterator.hasNext()) {
                    Map.Entry<String, Boolean> nes = neIterator.next();
                    String devid = nes.getKey();
                    if (!devSet.contains(devid)) {
                        neIterator.remove();
                    } else {
                        // nbtable always has an entry here, because devSet and nbtable are filled
                        // from the same links.
                        if (effectedNes.contains(devid)
                                && nbtable.get(devid).size() == 1) {
                            ring.getRingNes().put(devid, true);
                            for (Map.Entry<String, Boolean> ports : ring
                                    .getRingPorts().entrySet()) {
                                String port = ports.getKey();
                                String portdevid = port2dev.get(port);
                                if (portdevid != null
                                        && portdevid.equals(devid)) {
                                    ring.getRingPorts().put(port, true);
                                }
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Maps each link UUID to its ring, high-priority rings into link2ringH and low-priority into
     * the returned map. If a link appears in several rings of one list, the last ring wins. Every
     * ring is also added to result.
     */
    private Map<String, RingBean> buildLinkToRingMap(List<RingBean> highPriRings, List<RingBean> lowPriRings, Set<RingBean> result, Map<String, InvLinkBean> linkmaps, Map<String, RingBean> link2ringH) {
        for (RingBean ring : highPriRings) {
            Set<InvLinkBean> links = ring.getLinkSet();
            for (InvLinkBean link : links) {
                link2ringH.put(link.getUuid(), ring);
                linkmaps.put(link.getUuid(), link);
            }
            result.add(ring);
        }

        Map<String, RingBean> link2ringL = new HashMap<String, RingBean>();
        for (RingBean ring : lowPriRings) {
            Set<InvLinkBean> links = ring.getLinkSet();
            for (InvLinkBean link : links) {
                link2ringL.put(link.getUuid(), ring);
                linkmaps.put(link.getUuid(), link);
            }
            result.add(ring);
        }
        return link2ringL;
    }

    /**
     * Maps port UUID to device ID for the merge steps; with a duplicate UUID the later port wins.
     */
    public Map<String, String> getPort2devMap(List<InvMdfEthernetPort> ethPortInv) {
        Map<String, String> pbMap = new HashMap<String, String>();
        for (InvMdfEthernetPort ethPort : ethPortInv) {
            pbMap.put(ethPort.getUuid(), ethPort.getDevID());
        }
        return pbMap;
    }

    /**
     * Appends each non-null ring from ringList to ringBeanList unless its resource ID is already a
     * key in ringMap, then records the ID there. Rings with a null resource ID are not added at
     * all. Since ringMap is passed in, several calls can share it, and the earliest ring with a
     * given ID wins.
     */
    public void delRepeatRing(List<RingBean> ringBeanList, List<RingBean> ringList, Map<String, RingBean> ringMap) throws ServiceException{
        if (null == ringList || ringList.isEmpty()) {
            return;
        }
        for (RingBean ringBeanNew : ringList) {
            if (null == ringBeanNew) {
                continue;
            }

            String ringDsrcResID = ringBeanNew.getDsrcResID();
            if (null != ringDsrcResID) {
                if (ringMap.containsKey(ringDsrcResID)) {
                    LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings tunnel ring find, ringbean repeat={}", RestTransferUtil.tansferRequest(ringBeanNew));
                    continue;
                }
                ringBeanList.add(ringBeanNew);
                ringMap.put(ringBeanNew.getDsrcResID(), ringBeanNew);
            }
        }
    }

    /**
     * Returns true when the link must not be used. The checks run in order: excluded city resource
     * value, empty description, a missing NE at either end, a missing port at either end, a
     * description with none of the AGGR, ACCESS or CORE markers, and an empty link name. Each
     * later check relies on the earlier ones; describeIsEmpty is only reached with a non-empty
     * description.
     */
    private boolean checkCreateRingCondition(Map<String, PortBean> portMap, InvL2LinkBean linkBean, NeBean srcNE, NeBean dstNE, String linkName) {

        if ((IV_CITY_RESOURCE == linkBean.getCityResource())
                || (LJ_CITY_RESOURCE == linkBean.getCityResource())) {
            return true;
        }

        String desc = linkBean.getDescription();
        if (StringUtils.isEmpty(desc)) {
            return true;
        }

        if ((null == srcNE) || (null == dstNE)) {
            LOGGER.warn("[NULL], Cannot find source or dest PTN NE:{} ", linkBean.getShowName());
            return true;
        }
        // 找到光纤两端的端口
        PortBean srcPort = portMap.get(linkBean.getAEndInterfaceID());
        PortBean destPort = portMap.get(linkBean.getZEndInterfaceID());

        if ((null == srcPort) || (null == destPort)) {
            LOGGER.warn("[NULL], Cannot find PTN source port:{} and dest port : {} Link:{}",
                    linkBean.getAEndInterfaceID(), linkBean.getZEndInterfaceID(), linkBean.getShowName());
            return true;
        }

        if (describeIsEmpty(desc)) {
            LOGGER.warn("[Commoninfo]:Incorrect description {}", linkBean.getShowName());

            return true;
        }

        if (StringUtils.isEmpty(linkName)) {
            return true;
        }
        return false;
    }

    /**
     * True when desc contains none of "AGGR", "ACCESS" or "CORE", case-sensitive; "aggr ring"
     * therefore counts as empty. desc must be non-null.
     */
    public boolean describeIsEmpty(String desc) {
        return ((desc.indexOf("AGGR") == -1) && (desc.indexOf("ACCESS") == -1) && (desc.indexOf("CORE") == -1));
    }


    /**
     * Finds the ring for this link by the optional prefix plus the first name segment, trimmed, or
     * creates it and registers it under the same key. A new ring gets its resource ID from the
     * name and the link's area2 (empty when unset) and the caller's domain type. Later links with
     * the same name reuse it.
     */
    private RingBean getRingBean(String ringNameIndex, String domainType, Map<String, RingBean> ringBeanMap, InvL2LinkBean linkBean, String[] ringName) {
        RingBean ring;
        if (null != ringNameIndex) {
            ring = ringBeanMap.get((ringNameIndex + ringName[0]).trim());
        } else {
            ring = ringBeanMap.get(ringName[0].trim());
        }

        if (ring == null) {
            ring = new RingBean();
            String city = StringUtils.isEmpty(linkBean.getArea2()) ? "" : linkBean.getArea2();
            if (null != ringNameIndex) {
                ring.setRingName((ringNameIndex + ringName[0]).trim());
            } else {
                ring.setRingName(ringName[0].trim());
            }
            ring.setDsrcResID(getRinGID(ring.getRingName(), city));
            ring.setDomainType(domainType);
            ringBeanMap.put(ring.getRingName(), ring);
        }
        return ring;
    }

    /**
     * The first time a ring name appears in the cached ring-name map, the ID comes from the name
     * alone and the name is recorded. Once recorded, the city is appended. For example, "R1" gives
     * an ID from "R1", and a later "R1" in city "X" gives one from "R1X", so equal names in
     * different cities get different IDs.
     */
    private String getRinGID(String ringName, String city) {
        Map<String, String> ringNameMap = CacheFacade.getInstance("PTN").getRingNameMap();
        String parameter = ringName;
        if (null != ringNameMap.get(ringName)) {
            parameter += city;
        } else {
            ringNameMap.put(ringName, IS_REPEATED);
        }
        return CustomInvResIDMgr.getInstance().getRinGID(parameter.trim());
    }
}
