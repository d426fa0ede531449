/*
 * Converts computed node rings into RingBean records for the PTN domain. convertNodeRingToRingBean
 * numbers each ring that is not too large and moves L3VPN top nodes into the cross nodes. It then
 * collects the L2 links between ring members and flags their NEs and ports. Rings whose inner
 * nodes are all top nodes are handled separately by flagging every port of their NEs. Only after
 * every ring is converted does it set ring types, names and ring-to-ring relations over the
 * bean-to-ring map.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <pre>
 * RingConvert
 * </pre>
 *
 */
public class RingConvert {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MergeNodeRing.class);

    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();

   
    private final Map<String, RNode> nodes;

    /**
     * Top nodes decide which cross nodes still contribute links and which rings go to
     * setRingPortByTopNode.
     */
    private final Set<RNode> topNodes;

    /**
     * L3VPN top nodes inside a ring are moved to its cross nodes by setInnernodes.
     */
    private final Set<RNode> topNodesOfL3VPN;

    /**
     * PWE3 top nodes are left unflagged in all-top-node rings that also hold L3VPN top nodes.
     */
    private final Set<RNode> topNodesOfPWE3;

    private final RingTypeService ringTypeService = new RingTypeService();

    /**
     * <pre>
     * RingConvert constructor.
     * </pre>
     *
     * @param ringHandler
     *            : TunnelRingHandler
     */
    public RingConvert(TunnelRingHandler ringHandler) {
        super();
        this.nodes = ringHandler.nodes;
        this.topNodes = ringHandler.topNodes;
        this.topNodesOfL3VPN = ringHandler.topNodesOfL3VPN;
        this.topNodesOfPWE3 = ringHandler.topNodesOfPWE3;
    }

    /**
     * <pre>
     * 节点环对象转换为ringbean
     * </pre>
     *
     * @param rings
     *            : Set<NodeRing>
     * @param l2linkInv
     *            : List<InvL2LinkBean>
     * @param mapNeBean
     *            Map<String, NeBean>
     * @param mapNePortsInv
     *            Map<String, Set<InvMdfEthernetPort>>
     * @param ethPortIDs
     *            List<String>
     * @return Set<RingBean>
     */
    public Set<RingBean> convertNodeRingToRingBean(Set<NodeRing> rings, List<InvL2LinkBean> l2linkInv, Map<String, NeBean> mapNeBean,
                                                      final Map<String, Set<InvMdfEthernetPort>> mapNePortsInv, List<String> ethPortIDs) {
        // devnbs maps a device id to the device ids it is read as linked to, and dev2link maps a
        // TunnelUtil.getLinkDevKey pair key to the links of that pair; setL2LinkAndPort reads
        // both.
        Map<String, Set<String>> devnbs = new HashMap<>();
        Map<String, InvL2LinkBean> linkmaps = new HashMap<>();
        MapBuilder.setLinkDevList(l2linkInv, devnbs, linkmaps);
        Map<String, Set<InvL2LinkBean>> dev2link = MapBuilder.getDevToLinkSetMap(l2linkInv);
        Set<RingBean> ringbeans = new HashSet<>();
        int ringNum = 0;
        Map<RingBean, NodeRing> ringmaps = new HashMap<>();

        LOGGER.warn("topNodes size is {}", topNodes.size());
        // Rings with more inner nodes than RING_MAX_NE_NUM (20 unless configured) are dropped
        // below.
        int ringMaxNeCount = PropertyMgr.getInstance().getConfigValue("RING_MAX_NE_NUM",20);
        LOGGER.warn("RING_MAX_NE_NUM is {}", ringMaxNeCount);
        for (NodeRing ring : rings) {
            RingBean ringbean = new RingBean();
            ringbean.setRingNO(String.valueOf(ringNum));
            ringbean.setDomainType("PTN");
            ringbean.setL2linkIds(new HashSet<>());
            LOGGER.info("topNodes.toString() is {}", topNodes.toString());
            // A dropped ring does not advance ringNum, so kept rings are numbered without gaps:
            // inner sizes 5, 25 and 8, in iteration order, give numbers 0 and 1.
            if(ring.getInnerNodes().size()>ringMaxNeCount){
                LOGGER.error("remove ring:{}", ring);
                continue;
            }

            // The bean is registered before it is filled; ringmaps pairs it with its ring for the
            // updates after the loop.
            ringbeans.add(ringbean);
            ringmaps.put(ringbean, ring);
            // copy是为了方便判断L2路由交叉结点
            Set<RNode> innernodes = ring.getInnerNodesCopy();
            Set<RNode> crossnodes = ring.getCrossNodesCopy();
            Set<RNode> topNodesOfCore = new HashSet<RNode>();
            Set<RNode> topNodesL3VPNOfCore = new HashSet<RNode>();
            // This must run before RingLinkPort is built, because it adds L3VPN top nodes to
            // crossnodes and to the ring and fills the two top-node subsets used below.
            setInnernodes(ring, innernodes, crossnodes, topNodesOfCore, topNodesL3VPNOfCore);
            RingLinkPort linkPort = new RingLinkPort(ethPortIDs, devnbs, dev2link, ring, ringbean).setCrossNodeSet(crossnodes).setInnerNodeSet(innernodes);
            setL2LinkAndPort(linkPort);

            // 重新设置环No
            ringbean.setRingNO(String.valueOf(ringNum));
            ringbean.setDomainType("PTN");

            Set<RNode> allNodes = ring.getAllNodes();
            // 主干结点出口、入口都在环内时情形直接处理
            if (topNodesOfCore.size() == allNodes.size()) {
                if (setRingPortByTopNode(mapNePortsInv, ring, ringbean, innernodes, topNodesL3VPNOfCore)) {
                    ringNum++;
                    continue;
                }
            }

            ringNum++;
        }

        // These updates run after the loop because they read the whole bean-to-ring map.
        this.ringTypeService.updateRingType(ringmaps, mapNeBean, this.topNodes);
        TunnelRingHandlerCommon.updateRingName(ringmaps, linkmaps);
        RingRelationUtil.updateRingRingRelations(ringmaps);
        return ringbeans;
    }

    /**
     * For each inner node, every unprocessed neighbour inside the ring adds all links of the pair
     * to the bean. A cross-node neighbour gets its link end flagged true and the inner end false;
     * an inner neighbour gets both ends flagged false.
     */
    private void setL2LinkAndPort(RingLinkPort ringLinkPort) {
        RNode bnode;
        Set<String> nbs;
        Set<String> usedLinks = new HashSet<>();

        Set<RNode> allNodes = ringLinkPort.getRing().getAllNodes();
        // 处理过的节点集合,一次处理，防止重复处理
        Set<RNode> processedNodes = new HashSet<>();
        for (RNode inode : ringLinkPort.getInnerNodeSet()) {
            // A cross node adds links here only if it is also a top node.
            if (ringLinkPort.getCrossNodeSet().contains(inode) && !topNodes.contains(inode)) {
                LOGGER.warn("crossnodes.contains(inode) node is {} ", inode);
                continue;
            }
            nbs = ringLinkPort.getDevnbs().get(inode.getFdn());
            for (String devId : nbs) {
                bnode = nodes.get(devId);
                // 跨域环上一个网元是临域网元，不是本域网元
                if (!allNodes.contains(bnode)) {
                    LOGGER.info("!allnodes.contains(bnode)  bnode is {}", bnode);
                    continue;
                }

                if (bnode == null || processedNodes.contains(bnode)) {
                    LOGGER.info("bnode == null || processedNodes.contains(bnode)  bnode is {}", bnode);
                    continue;
                }
                for (InvL2LinkBean link : ringLinkPort.getDev2link().get(TunnelUtil.getLinkDevKey(inode.getFdn(), devId))) {
                    ringLinkPort.getRingbean().getL2linkIds().add(link.getUuid());
                    ringLinkPort.getRingbean().getLinkSet().add(link);
                    // usedLinks is local to this call, so the warning fires only for a link met
                    // twice within the same ring.
                    if (usedLinks.contains(link.getUuid())) {
                        QUANTITY_LOGGER.warn("[foreachinfo]:same link belong to two rings: {}", link.getUuid());
                    } else {
                        usedLinks.add(link.getUuid());
                        // 处理环上端口
                        if (ringLinkPort.getCrossNodeSet().contains(bnode)) {
                            // bnode is the cross node here, so true goes on whichever link end is
                            // that neighbour.
                            if (devId.equals(link.getAEndDeviceID())) {
                                setRingPorts(ringLinkPort.getEthPortIDs(), ringLinkPort.getRingbean(), link, true, false);
                            } else {
                                setRingPorts(ringLinkPort.getEthPortIDs(), ringLinkPort.getRingbean(), link, false, true);
                            }
                        } else if (ringLinkPort.getRing().getInnerNodes().contains(bnode)) {
                            setRingPorts(ringLinkPort.getEthPortIDs(), ringLinkPort.getRingbean(), link, false, false);
                        }
                        // Links with missing device or interface ids would leave null or "" keys,
                        // so these keys are removed after each link.
                        ringLinkPort.getRingbean().getRingNes().remove(null);
                        ringLinkPort.getRingbean().getRingPorts().remove(null);
                        ringLinkPort.getRingbean().getRingNes().remove("");
                        ringLinkPort.getRingbean().getRingPorts().remove("");
                    }
                }
            }
            processedNodes.add(inode);
        }
    }

    /**
     * Iterates the inner-node copy while editing crossnodes and the ring's own inner set. The move
     * test uses the L3VPN subset gathered so far, so in a 4-node ring with 2 L3VPN top nodes, both
     * become cross nodes.
     */
    private void setInnernodes(NodeRing ring, Set<RNode> innernodes, Set<RNode> crossnodes, Set<RNode> topNodesOfCore,
        Set<RNode> topNodesL3VPNOfCore) {
        for (RNode inode : innernodes) {
            if (topNodes.contains(inode)) {
                topNodesOfCore.add(inode);
            }
            if (topNodesOfL3VPN.contains(inode)) {
                topNodesL3VPNOfCore.add(inode);
            }
            // 主干节点不为空,并且主干节点个数和环内外节点个数不相同
            if (!topNodesL3VPNOfCore.isEmpty() && topNodesL3VPNOfCore.size() != ring.getAllNodes().size()) {
                if (topNodesOfL3VPN.contains(inode)) {
                    crossnodes.add(inode);
                    ring.addCrossNodes(inode);
                    ring.getInnerNodes().remove(inode);
                }
            }
        }
    }

    /**
     * Returns true without flagging anything when the ring mixes L3VPN top nodes with other nodes.
     * Otherwise each inner node becomes a cross node, except PWE3 top nodes when L3VPN ones exist.
     * Each such node with Ethernet ports has its NE and every port flagged true. Returns false in
     * that case.
     */
    private boolean setRingPortByTopNode(final Map<String, Set<InvMdfEthernetPort>> mapNePortsInv, NodeRing ring, RingBean ringbean,
                                         Set<RNode> innernodes, Set<RNode> topNodesL3VPNOfCore) {
        if (!topNodesL3VPNOfCore.isEmpty() && topNodesL3VPNOfCore.size() != ring.getAllNodes().size()) {
            QUANTITY_LOGGER.warn("[foreachinfo]:contains both l3vpn and pwe3 : {}", ring);
            return true;
        } else {
            QUANTITY_LOGGER.warn("[foreachinfo]:pwe3 topNodesOfCore.size()==allnodes.size() ring = {}", ring);
            for (RNode inode : innernodes) {
                if (!topNodesL3VPNOfCore.isEmpty() && topNodesOfPWE3.contains(inode)) {
                    QUANTITY_LOGGER.warn("[foreachinfo]:pwe3 环内节点 : {}", inode);
                    continue;
                }
                ring.addCrossNodes(inode);
                Set<InvMdfEthernetPort> nePorts = mapNePortsInv.get(inode.getFdn());
                if (CollectionUtils.isEmpty(nePorts)) {
                    continue;
                }
                for (InvMdfEthernetPort nePort : nePorts) {
                    // The NE is flagged only inside the port loop, so an NE without ports gets no
                    // entry.
                    ringbean.getRingNes().put(inode.getFdn(), true);
                    ringbean.getRingPorts().put(nePort.getUuid(), true);
                }
            }
        }
        return false;
    }

    /**
     * Both end NEs are always written and overwrite any earlier flag, so a device first flagged
     * true as a cross end becomes false if a later link lists it as an inner end. Ports are
     * written only when listed in ethPortIDs.
     */
    private void setRingPorts(List<String> ethPortIDs, RingBean ringbean, InvL2LinkBean link, boolean a, boolean z) {
        ringbean.getRingNes().put(link.getAEndDeviceID(), a);
        ringbean.getRingNes().put(link.getZEndDeviceID(), z);
        if (ethPortIDs.contains(link.getAEndInterfaceID())) {
            ringbean.getRingPorts().put(link.getAEndInterfaceID(), a);
        }
        if (ethPortIDs.contains(link.getZEndInterfaceID())) {
            ringbean.getRingPorts().put(link.getZEndInterfaceID(), z);
        }
    }
}
