/*
 * Builds ring lists for the tunnel-based discovery models by combining rings found from tunnel
 * inventory with rings from the general DiscoverRing pipeline. Each public discover method calls
 * findMstpRingByTunnel and runs discoverRing.discoverRingBeanList on the same inventory. It then
 * filters or priority-merges the two groups and appends the deduplicated result to the caller's
 * ringBeanList instead of returning it. findMstpRingByTunnel reads tunnel trails, hops and
 * Ethernet ports from the "PTN" cache and turns tunnel node rings into RingBeans. It then folds
 * access chains into access rings that share an NE with them, using private helpers that count
 * flagged NEs, index them and rewrite links, NE flags and port flags.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.caculation.DiscoverRing;
import com.misara.srv.sysconfig.ring.caculation.InvBeanParameter;
import com.misara.srv.sysconfig.ring.caculation.RingHandlerCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * description: discovers rings by tunnel and merges them with other discovered rings<br>
 */

@Component
public class TunnelDiscoverRing
{
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DiscoverRing.class);
    
    /**
     * Supplies the general discovery, port-to-device mapping, priority merge and deduplication
     * steps that the discover methods chain around the tunnel results.
     */
    @Autowired
    private DiscoverRing discoverRing;
    
    @Autowired
    private RingHandlerCommon ringHandler;

    /**
     * @MethodName: discoverRingByTunnelFixedMstp.
     * @param domaintype
     * @param ethPortInv
     * @param mapNeBean
     * @param ringBeanList
     * @param l2linkInv
     * @return void
     * @throws ServiceException 
     * @description: discover ring fixed by tunnel type, return result ring list already merged with MSTP ring;
     */
    public void discoverRingByTunnelFixedMstp(String domaintype, List<InvMdfEthernetPort> ethPortInv, 
            Map<String, NeBean> mapNeBean, List<RingBean> ringBeanList, List<InvL2LinkBean> l2linkInv) throws ServiceException {
        List<RingBean> tunnelRingBeanListnew = new ArrayList<>();
        //mstp环横向合并
        Set<RingBean> ringBeanSets = findMstpRingByTunnel(l2linkInv, mapNeBean, "acc");
        
        // Passes the number of tunnel rings to discoverRingBeanList; it stays 0 when
        // findMstpRingByTunnel returns null.
        int ringNum = 0;
        if (null != ringBeanSets) {
            tunnelRingBeanListnew.addAll(ringBeanSets);
            ringNum = ringBeanSets.size();
            LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings tunnel tunnelRingSize={}", ringBeanSets.size());
        }
        
        //环融合和拆环
        Map<String, RingBean> ringBeanMap = discoverRing.discoverRingBeanList(new InvBeanParameter(ethPortInv, l2linkInv, mapNeBean), ringNum, null, domaintype);
        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings discoverRingBeanList ringBeanMap={}", ringBeanMap.size());
        // Narrows the general-pipeline rings by the "no-Access" type before they are combined with
        // the tunnel rings.
        List<RingBean> ringList = ringHandler.getRingListByRingType(ringBeanMap, "no-Access");
        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings tunnel otherRingListSize={}", ringList.size());
        //环去重
        Map<String, RingBean> ringMap = new HashMap<>();
        // Both passes receive the same ringMap and append to the caller's ringBeanList, so the
        // general rings are handled first and the tunnel rings second, against what the first pass
        // recorded.
        discoverRing.delRepeatRing(ringBeanList, ringList, ringMap);
        discoverRing.delRepeatRing(ringBeanList, tunnelRingBeanListnew, ringMap);

        LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings tunnel ringBeanList={}", ringBeanList.size());
        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED discoveryRings ringBeanList={}", JsonUtil.toJson(ringBeanList));
    }

    /**
     * @MethodName: discoverRingByTunnelFixedFinetuningMstp.
     * @param domaintype
     * @param ethPortInv
     * @param mapNeBean
     * @param ringBeanList
     * @param l2linkInv
     * @return void
     * @throws ServiceException 
     * @description: discover ring fixed by tunnel type, then find ring finetuning by link quality, with merged MSTP ring 
     */
    public void discoverRingByTunnelFixedFinetuningMstp(String domaintype, List<InvMdfEthernetPort> ethPortInv, 
            Map<String, NeBean> mapNeBean, List<RingBean> ringBeanList, List<InvL2LinkBean> l2linkInv) throws ServiceException {
        // Tunnel rings go in as the low-priority side and the general pipeline's rings as the
        // high-priority side of mergeRingBeans.
        List<RingBean> highPriRings = new ArrayList<>();
        List<RingBean> lowPriRings = new ArrayList<>();
        List<RingBean> mergeRingBeanList = null;
        Map<String, RingBean> ringMap = new HashMap<>();
        //mstp环横向合并
        Set<RingBean> ringBeanSets = findMstpRingByTunnel(l2linkInv, mapNeBean, "acc");

        int ringNum = 0;
        if (null != ringBeanSets) {
            lowPriRings.addAll(ringBeanSets);
            ringNum = ringBeanSets.size();
        }
        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING discoveryRings lowPriRings={}",
                lowPriRings.size());
        
        //环融合和拆环
        Map<String, RingBean> ringBeanMap = discoverRing.discoverRingBeanList(new InvBeanParameter(ethPortInv, l2linkInv, mapNeBean),
                ringNum, null, domaintype);
        ringHandler.getRingList(ringBeanMap, highPriRings);
        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING discoveryRings highPriRings={}", highPriRings.size());

        // mergeRingBeans also gets a port-to-device map built from the same ethPortInv the general
        // pipeline used.
        mergeRingBeanList = discoverRing.mergeRingBeans(highPriRings, lowPriRings, discoverRing.getPort2devMap(ethPortInv));
        discoverRing.delRepeatRing(ringBeanList, mergeRingBeanList, ringMap);

        LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING discoveryRings ringBeanList={}", JsonUtil.toJson(ringBeanList));
    }

    /**
     * @MethodName: discoverRingTunnelFineturingMstp.
     * @return void
     * @description: discover rings by tunnel without ring type filter and merge them with the other discovered rings
     */
    public void discoverRingTunnelFineturingMstp(String domaintype, List<InvMdfEthernetPort> ethPortInv, 
            Map<String, NeBean> mapNeBean, List<RingBean> ringBeanList, List<InvL2LinkBean> l2linkInv) throws ServiceException {
        // Differs from the fine-tuning variant above in that tunnel discovery gets a null ring
        // type instead of "acc", and discoverRingBeanList always gets 0 instead of the tunnel ring
        // count.
        List<RingBean> highPriRings = new ArrayList<>();
        List<RingBean> lowPriRings = new ArrayList<>();
        List<RingBean> mergeRingBeanList = null;
        Map<String, RingBean> ringMap = new HashMap<>();

        Set<RingBean> ringBeanSets = findMstpRingByTunnel(l2linkInv, mapNeBean, null);
        
        if (null != ringBeanSets) {
            lowPriRings.addAll(ringBeanSets);
            LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FINETURING discoveryRings tunnelRingSize={}", ringBeanSets.size());
        }

        Map<String, RingBean> ringBeanMap = discoverRing.discoverRingBeanList(new InvBeanParameter(ethPortInv, l2linkInv, mapNeBean),
                0, null, domaintype);
        ringHandler.getRingList(ringBeanMap, highPriRings);
        mergeRingBeanList = discoverRing.mergeRingBeans(highPriRings, lowPriRings, discoverRing.getPort2devMap(ethPortInv));
        discoverRing.delRepeatRing(ringBeanList, mergeRingBeanList, ringMap);
    }

    /**
     * discover rings by tunnel and merge access chains into access rings.
     * 
     * @param l2linkInv
     *            link informations.
     * @param mapNeBean
     *            NE informations, convert to map.
     * @param ringType
     *            ring type passed to tunnel ring discovery.
     * @return ring beans which connected by tunnel.
     */
    public Set<RingBean> findMstpRingByTunnel(List<InvL2LinkBean> l2linkInv, Map<String, NeBean> mapNeBean, String ringType) {
        LOGGER.warn("[Commoninfo]: discover ring model is tunnel.");
        // All four inventories come from the "PTN" cache, and the cached port list feeds both
        // ethPortIDs and port2Ne, since the method receives no port list of its own.
        List<InvTunnelTrailBean> tunneltrailInv = CacheFacade.getInstance("PTN").getTunnelTrailList();
        List<InvTunnelHopBean> tunnelhopInv = CacheFacade.getInstance("PTN").getTunnelHopList();
        Map<String, List<String>> tunnelTrail2TunnelHop = CacheFacade.getInstance("PTN").getTunnelTrail2TunnelHope();
        List<InvMdfEthernetPort> ethPortInv = CacheFacade.getInstance("PTN").getEthPortList();
        Set<RingBean> ringBeanSets = null;
        List<String> ethPortIDs = new ArrayList<String>();

        for (InvMdfEthernetPort port : ethPortInv) {
            ethPortIDs.add(port.getUuid());
        }
        LOGGER.warn("[Commoninfo]:ethPortIDs.size() ={} ", ethPortIDs.size());
        // Tunnel discovery needs trails, hops and the trail-to-hop map; if any of them is null,
        // the method logs an error and returns null.
        if (null != tunneltrailInv && null != tunnelhopInv && null != tunnelTrail2TunnelHop) {
            try {
                LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start l2linkInv.{}", RestTransferUtil.tansferRequest(l2linkInv));
                LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start tunneltrailInv.{}", RestTransferUtil.tansferRequest(tunneltrailInv));
                LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start tunnelhopInv.{}", RestTransferUtil.tansferRequest(tunnelhopInv));
                LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings start tunnelTrail2TunnelHop. {}", tunnelTrail2TunnelHop.size());

                Parameters parameters = Parameters.ParametersBuilder.aParameters().setL2linkInv(l2linkInv).setTunnelTrailInv(tunneltrailInv)
                        .setNeBeanMap(mapNeBean).setTunnelHopInvList(tunnelhopInv).setTunnelTrailToTunnelHopMap(tunnelTrail2TunnelHop).build();
                // tunnel环发现部分
                TunnelRingHandler handler = new TunnelRingHandler();
                Set<NodeRing> nodeRing = handler.discoveryRings(parameters, ringType);
                
                Map<String, Map<String, String>> ringTypeInfo = null;
                // The ring-type info is only tested for null. RingBeans are built only when it
                // exists; otherwise ringBeanSets stays null and the method returns null at the
                // check below.
                ringTypeInfo = discoverRing.generateRingTypeByNeInfo(mapNeBean);
                LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings end.{}", nodeRing.size());
                if (ringTypeInfo != null) {
                    Map<String, Set<InvMdfEthernetPort>> mapNePortsInv = CacheFacade.getInstance("PTN").getMapNePortsInv();
                    ringBeanSets = handler.convertNodeRingToRingBean(nodeRing, l2linkInv, mapNeBean, mapNePortsInv, ethPortIDs);
                    LOGGER.warn("[Commoninfo]: getRingsByL2Links convertNodeRingToRingEean end.{}", ringBeanSets.size());
                }

                // With no converted rings there is nothing to merge, so null or the empty set is
                // returned as it is.
                if (null == ringBeanSets || ringBeanSets.isEmpty()) {
					return ringBeanSets;
				}
                
                //start merge access cross ring and access cross chain    
                Map<String, String> port2Ne = new HashMap<String, String>();
                // Ring names map to counts of flagged NEs, and the count decides which "接入环" rings
                // also act as chains in buildCrossNeMap.
                Map<String, Integer> crossNeNum = getCrossNeNumMap(ringBeanSets);
                LOGGER.warn("[Commoninfo]: crossNeNum.size() = {}", crossNeNum.size());
                //build map <RingBean,crossNES>
                Map<RingBean, Set<String>> accessRingCrossNesMap = new HashMap<RingBean, Set<String>>();
                Map<RingBean, Set<String>> accessChainNonCrossNesMap = new HashMap<RingBean, Set<String>>();
                buildCrossNeMap(ringBeanSets, crossNeNum, accessRingCrossNesMap, accessChainNonCrossNesMap);
                //build port2Ne
                for (InvMdfEthernetPort mdfEthernetPort : ethPortInv) {
                    // Ring NE keys are compared with these device IDs when port flags are
                    // rewritten in setRingPortType.
                    port2Ne.put(mdfEthernetPort.getUuid(), mdfEthernetPort.getDevID());
                }
                mergeChainToAccessRing(ringBeanSets, port2Ne, accessRingCrossNesMap, accessChainNonCrossNesMap);
            } catch (ServiceException e) {
                // A ServiceException is only logged. ringBeanSets is returned in whatever state it
                // reached: null if conversion had not run, or partly merged.
                LOGGER.error("[ServiceException]: getRingsByL2Links tunnelhopInv exception {}", e.getMessage());
            }

    		return ringBeanSets;
    	
        } else {
            LOGGER.error("CacheFacade new obj failed!");
        }
        return ringBeanSets;
    }

    /**
     * For each ring of type "接入环", counts the entries in getRingNes whose flag is true, keyed by
     * ring name. Other types get no entry. Example: NEs {A:true, B:false, C:true} give 2. A later
     * ring with the same name resets and replaces the earlier count.
     */
    private Map<String, Integer> getCrossNeNumMap(Set<RingBean> ringBeanSets) {
        Map<String, Integer> crossNeNum = new HashMap<String, Integer>();
        for (RingBean ring : ringBeanSets) {
            if (!(ring.getRingType().equals("接入环"))) {
                continue;
            }
            crossNeNum.put(ring.getRingName(), 0);
            for (Map.Entry<String, Boolean> entry : ring.getRingNes().entrySet()) {
                if (entry.getValue()) {
                    crossNeNum.put(ring.getRingName(), crossNeNum.get(ring.getRingName()) + 1);
                }
            }
        }
        return crossNeNum;
    }

    /**
     * Tries every access ring against every chain. When any unflagged NE of the chain is a flagged
     * NE of the ring, the chain is folded into that ring. A chain can be folded into several
     * rings. A ring listed in both maps never matches itself, because its flagged and unflagged
     * NEs are disjoint.
     */
    private void mergeChainToAccessRing(Set<RingBean> ringBeanSets, Map<String, String> port2Ne,
            Map<RingBean, Set<String>> accessRingCrossNesMap, Map<RingBean, Set<String>> accessChainNonCrossNesMap) {
        //merge chain to access ring
        for (Map.Entry<RingBean, Set<String>> ringEntry : accessRingCrossNesMap.entrySet()) {
            for (Map.Entry<RingBean, Set<String>> chainEntry : accessChainNonCrossNesMap.entrySet()) {
                for (String chainNonCrossNe : chainEntry.getValue()) {
                    if (ringEntry.getValue().contains(chainNonCrossNe)) {
                        addRingToAccessRing(ringBeanSets, port2Ne, ringEntry, chainEntry, chainNonCrossNe);
                        // Stops after the first shared NE so one ring absorbs a given chain at
                        // most once.
                        break;
                    }
                }
            }
        }
        LOGGER.warn("[Commoninfo]:stop merge accesscrossring and access cross chain ringBeanSets.size() = {}",
                ringBeanSets.size());
    }

    /**
     * Both beans are removed from ringBeanSets before accessring is modified, and the enlarged
     * ring is added back afterwards, so the chain disappears from the result.
     */
    private void addRingToAccessRing(Set<RingBean> ringBeanSets, Map<String, String> port2Ne,
            Map.Entry<RingBean, Set<String>> ringEntry, Map.Entry<RingBean, Set<String>> chainEntry, String chainNonCrossNe) {
        //remove old ring and add new ring
        RingBean accesschain = chainEntry.getKey();
        RingBean accessring = ringEntry.getKey();
        ringBeanSets.remove(accesschain);
        ringBeanSets.remove(accessring);
        
        accessring.getLinkSet().addAll(accesschain.getLinkSet());
        // The chain's NE flags overwrite the ring's flags for any NE they both hold.
        accessring.getRingNes().putAll(accesschain.getRingNes());
        // The joining NE is then cleared, because inside the merged ring it is no longer a flagged
        // NE.
        accessring.getRingNes().put(chainNonCrossNe, false);
        // The chain's ports are rewritten before they are copied. Otherwise the chain's true flags
        // on the joining NE's ports would overwrite the ring's cleared ones in the putAll below.
        setRingPortType(port2Ne, chainNonCrossNe, accesschain);
        setRingPortType(port2Ne, chainNonCrossNe, accessring);
        accessring.getRingPorts().putAll(accesschain.getRingPorts());
        ringBeanSets.add(accessring);
    }

    /**
     * Clears the flag of every port in getRingPorts whose device, looked up in port2Ne, equals the
     * given NE. Ports that are null or unknown to port2Ne are left unchanged. Example: port p1 on
     * device D, with chainNonCrossNe D, leads to p1 being set to false.
     */
    private void setRingPortType(Map<String, String> port2Ne, String chainNonCrossNe, RingBean accesschain) {
        for (Map.Entry<String, Boolean> ringPort : accesschain.getRingPorts().entrySet()) {
            if (!(null == ringPort.getKey() || !port2Ne.containsKey(ringPort.getKey()))) {
                String neID = port2Ne.get(ringPort.getKey());
                if (neID.equals(chainNonCrossNe)) {
                    accesschain.getRingPorts().put(ringPort.getKey(), false);
                }

            }
        }
    }

    /**
     * Fills the two maps from ringBeanSets. Rings of type "接入环" map to their flagged NEs. Rings
     * counted as chains by isAccessChain map to their unflagged NEs. A "接入环" ring with exactly one
     * flagged NE lands in both maps.
     */
    private void buildCrossNeMap(Set<RingBean> ringBeanSets, Map<String, Integer> crossNeNum,
            Map<RingBean, Set<String>> accessRingCrossNesMap, Map<RingBean, Set<String>> accessChainNonCrossNesMap) {
        for (RingBean ring : ringBeanSets) {
            if (ring.getRingType().equals("接入环")) {
                Set<String> accessRingCrossNes = new HashSet<String>();
                for (Map.Entry<String, Boolean> entry : ring.getRingNes().entrySet()) {
                    if (entry.getValue()) {
                        accessRingCrossNes.add(entry.getKey());
                        // The put sits inside the loop, so a ring enters the map only if at least
                        // one of its NEs is flagged; rings with none are left out.
                        accessRingCrossNesMap.put(ring, accessRingCrossNes);
                    }
                }
            }
            if (isAccessChain(ring, crossNeNum)) {
                Set<String> accessChainNonCrossNes = new HashSet<String>();
                for (Map.Entry<String, Boolean> entry : ring.getRingNes().entrySet()) {
                    if (!entry.getValue()) {
                        accessChainNonCrossNes.add(entry.getKey());
                        accessChainNonCrossNesMap.put(ring, accessChainNonCrossNes);
                    }
                }
            }
        }
        LOGGER.warn("[Commoninfo]:accessRingCrossNesMap.size() = {}", accessRingCrossNesMap.size());
        LOGGER.warn("[Commoninfo]:accessChainNonCrossNesMap.size() = {}", accessChainNonCrossNesMap.size());
    }

    /**
     * A ring counts as a chain if its type is "接入链", or if it is a "接入环" whose flagged-NE count is
     * exactly 1. crossNeNum is expected to hold the names of "接入环" rings, as getCrossNeNumMap
     * builds it.
     */
    public boolean isAccessChain(RingBean ring, Map<String, Integer> crossNeNum) {
        return ring.getRingType().equals("接入链")
        		|| (ring.getRingType().equals("接入环") && crossNeNum.get(ring.getRingName()) == 1);
    }
}
