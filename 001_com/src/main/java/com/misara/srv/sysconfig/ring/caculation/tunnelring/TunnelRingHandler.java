/*
 * Discovers tunnel rings and chains among network elements by building a directed parent/child
 * graph from L2 links, tunnel hops and service inventory, then splitting that graph into rings,
 * core rings and chains. discoveryRings first calls buildRelationships, which fills the shared
 * instance fields: nodes, the neighbour table nbtables, chainNodes, the top-node sets and
 * ringNodes. It then seeds one ring per non-top node that has parents, merges those rings, builds
 * core rings from top nodes, and merges chains into the result. All graph state lives in instance
 * fields that each step reads and changes, so the steps must run in the order discoveryRings gives
 * them. convertNodeRingToRingBean hands this same instance to RingConvert to turn the rings into
 * result beans.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;

public class TunnelRingHandler {
    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(TunnelRingHandler.class);

    private static final MisaRaLogger quantityLogger = MisaRaLoggerFactory.getQuantityLogger();
    /**
     * Threshold for aggregation nodes: a node counts only when both its parent count and its child
     * count exceed 10, so 11 or more of each.
     */
    private static final int SIZE = 10;

    /**
     * Matched with String.matches against the product name, so the whole name must fit one of the
     * two alternatives. For the access ring type, a device whose name does not match becomes a top
     * node.
     */
    public static final String ACCESS_DEV_TYPE_PATTERN = "(OptiX PTN 9[0-8].*)|(OptiX PTN 1900.*)";
    /**
     * Ring type that selects access-ring handling; any other value, null included, takes the
     * default path because equals is called on this constant.
     */
    public static final String RING_TYPE_ACCESS = "acc";

    static {
        //使用旧版归并排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
    }

    /**
     * Node per device, keyed by the device id used as the key of the NE bean map; getNode sets
     * each node's fdn to the bean's uuid, not to this key.
     */
    Map<String, RNode> nodes = new HashMap<>();

    /**
     * Neighbour sets built from L2 links in both directions; getChainNodes later removes the
     * peeled chain nodes from this table.
     */
    Map<RNode, Set<RNode>> nbtables = new HashMap<>();

    /**
     * Replaced in buildRelationships by the result of getChainNodes; retouchingRing removes these
     * nodes from every other node's parents and children.
     */
    Set<RNode> chainNodes = new HashSet<RNode>();

    /**
     * Non-chain nodes kept after redundant parents are cut; these are the seeds for getAllRings.
     */
    Set<RNode> ringNodes = new HashSet<RNode>();

    /**
     * Uplink nodes: skipped as ring seeds, used to build core rings, and treated as the parent end
     * of unresolved links in updateDirection.
     */
    Set<RNode> topNodes = new HashSet<RNode>();

    /**
     * Read only by updateDirection here; a node in this set is always passed first to
     * singleDirection, ahead of any top-node rule.
     */
    Set<RNode> bottomNodes = new HashSet<>();

    /**
     * Service-derived uplink candidates; a device in both service sets is kept only in
     * topNodesOfPWE3.
     */
    Set<RNode> topNodesOfL3VPN = new HashSet<RNode>();

    Set<RNode> topNodesOfPWE3 = new HashSet<RNode>();

    /**
     * Collected in retouchingRing for nodes over the SIZE threshold on both sides; in this class
     * they are only logged.
     */
    Set<RNode> aggrNodes = new HashSet<RNode>();

    private final MergeNodeRing mergeNodeRing = new MergeNodeRing();
    private final MergeChain mergeChain = new MergeChain();


    /**
     * 收集隧道环依赖资源
     *
     * @param parameters 接口参数
     * @param ringType 环类型
     * @return 隧道环
     */
    public Set<NodeRing> discoveryRings(Parameters parameters, String ringType) {

        Set<NodeRing> rings = new HashSet<NodeRing>();
        // Must run first: every later step reads the graph fields it fills.
        buildRelationships(parameters, ringType);

        /**
         * （1） 环划分-环
         *
         * 以有父节点且非top节点的网元为起点生成环，并合并环；步骤：getAllRings
         *
         */
        Set<NodeRing> disedrings = getAllRings(ringNodes);
        // Each seeded and merged ring is tagged with the type "ring".
        for(NodeRing ring : disedrings){
            rings.add(ring);
            ring.setRingType("ring");
        }

        /**
         * （2） 环划分-核心环
         *
         * a) 由top节点及其属于top节点的父节点生成核心环。 步骤：getAllCoreRings
         *
         * b) 将核心环上的网元从环中摘除
         * 步骤：TunnelUtil.breakCoreRings
         *
         */
        logger.warn("before get core ring, ring size: {}, topNodes size: {}", rings.size(), topNodes.size());
        // Copied into a set so the rings no longer depend on the map that getAllCoreRings builds
        // its values from.
        Set<NodeRing> corerings = new HashSet<>(getAllCoreRings());
        for(NodeRing ring : corerings){
            rings.add(ring);
            ring.setRingType("ring");
        }
        logger.warn("getAllCoreRings end, corerings size: {}", corerings.size());
        TunnelUtil.breakCoreRings(rings, corerings);
        logger.warn("after get core ring, ring size is {}", rings.size());

        /**
         * （3） 链划分
         *
         * 由链节点组成链； 步骤：getAllChains
         *
         */
        Set<NodeRing> chains = TunnelUtil.getAllChains(chainNodes);
        /**
         * （4） 链环合并
         *
         * 将链并入环中 步骤：mergeChainsToRings
         *
         */
        // Merge Chain && Rings
        int chainMergeNodeCount = PropertyMgr.getInstance().getConfigValue("CHAIN_MERGE_NODE_COUNT", 1);
        // Merges chains into the ring set in place, using the node count read from configuration
        // under CHAIN_MERGE_NODE_COUNT.
        mergeChain.mergeChainsToRings(rings, chains, chainMergeNodeCount);

        // After merging, a node listed both as cross node and inner node of one ring is removed
        // from the inner nodes, so it remains only as a cross node.
        for(NodeRing ring : rings) {
            StringBuffer crossNode = new StringBuffer();
            for (RNode rNode : ring.getCrossNodes()) {
                if (null != ring.getInnerNodes() && ring.getInnerNodes().contains(rNode)) {
                    ring.getInnerNodes().remove(rNode);
                } else {
                    crossNode.append(rNode.getName()).append(',');
                }

            }
        }

        return rings;
    }

    /**
     * Each top node looks up a ring under its own fdn, so it shares a ring only with a top node of
     * the same fdn. For example, top node T1 whose parent T2 is top and whose grandparent T3 is
     * top yields a ring {T1, T2, T3}; T2 gets its own ring {T2, T3}.
     */
    private Collection<NodeRing> getAllCoreRings() {
        Map<String, NodeRing> corerings = new HashMap<String, NodeRing>();
        for(RNode node : topNodes) {
            NodeRing nodeRing = corerings.get(node.getFdn());
            if(nodeRing == null) {
                nodeRing = new NodeRing();
                nodeRing.addInnerNodes(node);
                nodeRing.setSubnetid(node.getSubnetid());
                corerings.put(node.getFdn(), nodeRing);
            }
            addNodeToRing(node, nodeRing);
        }
        return corerings.values();
    }

    /**
     * Walks upward level by level, following only parents that are top nodes. The innerNodes check
     * stops loops on parent cycles, and the walk ends when a level adds no new parents. The node's
     * parent set must not be null.
     */
    private void addNodeToRing(RNode node, NodeRing ring) {
        Set<RNode> innerNodes = ring.getInnerNodes();
        innerNodes.add(node);
        Set<RNode> startSet = node.getParents();
        while(true) {
            Set<RNode> tmpParentSet = new HashSet<>();
            for(RNode pnode : startSet) {
                if(topNodes.contains(pnode)) {
                        if(!innerNodes.contains(pnode)) {
                            tmpParentSet.addAll(pnode.getParents());
                            innerNodes.add(pnode);
                        }
                }
            }
            startSet = tmpParentSet;
            if(CollectionUtils.isEmpty(startSet)) {
                break;
            }
        }
    }

    /**
     * Seeds one ring per node that has parents and is not a top node, then merges the seeds until
     * a pass reports no change.
     */
    private Set<NodeRing> getAllRings(Collection<RNode> nodeSet) {
        long stime = new Date().getTime();
        List<NodeRing> ringList = new ArrayList<>(nodeSet.size());
        logger.warn("[Commoninfo]: ring nodes set size: {}", nodeSet.size());
        // Iterates a sorted list instead of the hash set, so seeds are created in RNodeComparator
        // order rather than hash order.
        List<RNode> sortedNodes = RNodeComparator.sortRNodes(nodeSet);
        for (RNode node : sortedNodes) {
            if (null == node.getParents() || 0 == node.getParents().size() || topNodes.contains(node)) {
                continue;
            }
            NodeRing nodeRing = new NodeRing();
            nodeRing.addInnerNodes(node);
            nodeRing.setSubnetid(node.getSubnetid());
            if (node.getSubnetid() == null) {
                logger.warn("[NULL], the node don't have the subnet id:{}", node);
            }
            // The ring's cross nodes start as the seed node's parents.
            nodeRing.addCrossNodes(node.getParentsCopy());
            ringList.add(nodeRing);

        }
        logger.warn("[Commoninfo][getAllRings]: before merge ring size is {}", ringList.size());
        boolean haveupdated = true;
        // Repeats merging to a fixed point, because one merge can make further merges possible.
        while (haveupdated) {
            haveupdated = mergeNodeRing.mergeNodeRings(ringList, topNodes);
        }
        Set<NodeRing> rings = new HashSet<>(ringList);
        long etime = new Date().getTime();
        // Whole minutes by integer division; for example 150000 ms gives 2.
        long time = (etime - stime) / 1000 / 60;
        logger.warn("[Commoninfo]: calculate ring last minutes: {}, ring size is {}", time, rings.size());
        return rings;
    }

    private void buildRelationships(Parameters parameters,String ringType) {
        List<InvL2LinkBean> l2linkInv = parameters.getL2linkInv();
        List<InvTunnelTrailBean> tunneltrailInv = parameters.getTunnelTrailInv();
        List<InvTunnelHopBean> tunnelhopInv = parameters.getTunnelHopInvList();
        Map<String, NeBean> mapNeBean = parameters.getNeBeanMap();
        Map<String, List<String>> tunnelTrail2TunnelHop =parameters.getTunnelTrailToTunnelHopMap();
        logger.warn("[Commoninfo]: Strat to build the nodes relationshops: l2linkInv size is:{} tunneltrailInv size is: {} tunnelhopInv size is:{} tunnelTrail2TunnelHop size is: {}  mapNeBean size is:{}",
                l2linkInv.size(), tunneltrailInv.size(), tunnelhopInv.size(), tunnelTrail2TunnelHop.size(), mapNeBean.size());
        // 非transit设备（source sink）ID
        Set<String> nonTranistDevs = new HashSet<>(mapNeBean.keySet());
        // 隧道段uuid到隧道段
        Map<String, InvTunnelHopBean> tunnelHops = new HashMap<>();
        for (InvTunnelHopBean hop : tunnelhopInv) {
            // Hops without a uuid still mark transit devices but are not stored by uuid.
            if (hop.getUuid() != null) {
                tunnelHops.put(hop.getUuid(), hop);
            }
            String devid = hop.getDevID();
            if ("transit".equals(hop.getRole())) {
                nonTranistDevs.remove(devid);
            }
        }
        logger.warn("[Commoninfo]: tunnelHops size is:{}", tunnelHops.size());
        Map<String, String> devtypes = new HashMap<>();
        Map<String, String> devshowName = new HashMap<>();
        Map<String, String> devFdnName = new HashMap<>();
        Map<String, String> devUuid = new HashMap<>();
        // Builds four lookups: type by device id, name and uuid by fdn, and fdn by name. A
        // repeated name keeps whichever entry the map iteration reaches last.
        for (Map.Entry<String, NeBean> entry : mapNeBean.entrySet()) {
            String resid = entry.getKey();
            devtypes.put(resid, mapNeBean.get(resid).getProductName());
            devshowName.put(mapNeBean.get(resid).getFdn(),mapNeBean.get(resid).getNeName());
            devUuid.put(mapNeBean.get(resid).getFdn(),mapNeBean.get(resid).getUuid());
            devFdnName.put(mapNeBean.get(resid).getNeName(), mapNeBean.get(resid).getFdn());
        }
        Map<String, Set<String>> ingress2hop = new HashMap<>();
        // Also fills ingress2hop as a side effect.
        Map<String, String> hop2dev = getHopToDevMap(tunnelhopInv, ingress2hop);
        logger.warn("[Commoninfo]: ingress2hop size is: {}", ingress2hop.size());
        logger.warn("[Commoninfo]: hop2dev size is: {}", hop2dev.size());
        // 邻接表中 “设备 ID + & + 设备 ID”，
        Map<String, String> dev2link = new HashMap<>();
        Map<String, String> port2port = new HashMap<>();
        // 链路uuid到链路
        Map<String, InvL2LinkBean> linkmap = new HashMap<>();

        //根据链路关系L2link生成链路关系和连通图关系
        buildConnectionMapByL2Link(dev2link, port2port, linkmap, mapNeBean, l2linkInv);

        // 清除nbtables中的chain，并在chainNodes中返回
        chainNodes = getChainNodes(nbtables);
        logger.warn("[Commoninfo]: chainNodes size is: {}", chainNodes.size());

        //获取top节点
        setTopNodes(devshowName,devUuid,devFdnName,nonTranistDevs, mapNeBean);

        // 构建节点关系
        Parameters parameterA = Parameters.ParametersBuilder.aParameters()
                .setTunnelTrailInv(tunneltrailInv)
                .setTunnelTrailToTunnelHopMap(tunnelTrail2TunnelHop)
                .setTunnelHopMap(tunnelHops)
                .setDevTypeMap(devtypes)
                .setIngressToHop(ingress2hop)
                .setNeBeanMap(mapNeBean)
                .setHopToDev(hop2dev)
                .setDevToLink(dev2link)
                .setPortToPort(port2port)
                .build();

        // The builder receives this handler, so it works on the same nodes and sets.
        RelationshipBuilder relationshipBuilder = new RelationshipBuilder(this);
        relationshipBuilder.buildRelationshipByTunnelTrail(parameterA);

        //获取top节点距离
        Map<String, Integer> distances = new HashMap<>();
        // For non-access rings, this call also moves the service top nodes into topNodes before
        // the relationships are corrected.
        if (!RING_TYPE_ACCESS.equals(ringType)) {
            distances = getTopnodesDistances();
        }

        // 校正RELATIONSHIP
        DirNodesUtil.updateRelationships(nbtables);
        // Orients the L2 links that still have no direction.
        updateRelationshipOflinks(dev2link, linkmap, mapNeBean, devtypes);

        Set<RNode> result = new HashSet<>();

        // Fills result with non-chain nodes; for access rings it first turns non-access devices
        // into top nodes, so distances below are computed after this call.
        retouchingRing(mapNeBean, ringType, result);
        for (Map.Entry<String, RNode> entry : nodes.entrySet()) {
            String devid = entry.getKey();
            logger.warn("[Commoninfo]: {}\tparents: {}\tchildren: {}", nodes.get(devid), nodes.get(devid).getParents(),
                    nodes.get(devid).getChildren());
        }

        Map<String, Map<RNode, Integer>> distinctNodeMap = new HashMap<>();
        // Access rings take distances from the top nodes set by retouchingRing, overwriting the
        // empty default.
        if (RING_TYPE_ACCESS.equals(ringType)) {
            distances = NodeRingHelper.getDistinces(topNodes);
            distinctNodeMap = NodeRingHelper.getNodeDistinctMap(topNodes);
        }

        //补齐top节点距离并裁剪冗余父节点
        modifyDistinctNodeMap(distances, distinctNodeMap);
        // Needs every top node present in both maps, which modifyDistinctNodeMap ensures just
        // before.
        CutParents.cutRedundantParent(result, distinctNodeMap, topNodes);
        ringNodes.addAll(result);
        logger.warn("[Commoninfo]:TunnelRingHandler buildRelationships ringNodes size is {}", ringNodes.size());

    }

    /**
     * 修改最终结果集
     *
     * @param distances
     * @param distinctNodeMap
     */
    private void modifyDistinctNodeMap(Map<String, Integer> distances, Map<String, Map<RNode, Integer>> distinctNodeMap) {
        // A top node missing from the distances gets distance 0 under its fdn, and a per-node map
        // holding only itself at 0, so every top node has an entry before parents are cut.
        for (RNode node : topNodes) {
            if (!distances.containsKey(node.getFdn())) {
                distances.put(node.getFdn(), 0);
            } else {
                logger.warn("topnodedist node is :{} ;distance is {}:", node.getName(), distances.get(node.getFdn()));
            }
            if (!distinctNodeMap.containsKey(node.getFdn())) {
                HashMap<RNode, Integer> topNodeDisMap = new HashMap<>();
                topNodeDisMap.put(node, 0);
                distinctNodeMap.put(node.getFdn(), topNodeDisMap);
            }
        }
    }

    /**
     * 排除特殊网元
     *
     * @param mapNeBean
     * @param ringType
     * @param result
     */
    private void retouchingRing(Map<String, NeBean> mapNeBean, String ringType, Set<RNode> result) {
        // In access mode, a device whose bean exists and whose product is not an access type
        // becomes a top node and skips the rest of the loop, so it never enters result. A device
        // without a bean falls through to the chain filter.
        for (Map.Entry<String, RNode> entry : nodes.entrySet()) {
            String key = entry.getKey();
            if (RING_TYPE_ACCESS.equals(ringType)) {
                //接入环：非接入型设备直接作为top节点
                if (mapNeBean.get(key) != null && !mapNeBean.get(key).getProductName().matches(ACCESS_DEV_TYPE_PATTERN)) {
                    topNodes.add(nodes.get(key));
                    continue;
                }
            } else {
                //其他环：仅记录没有父节点的非接入型设备
                if (nodes.get(key).getParents().size() == 0 && !mapNeBean.get(key).getProductName().matches(ACCESS_DEV_TYPE_PATTERN)) {
                    logger.warn("top node add {}", nodes.get(key));
                }
            }
            //去掉链条上的node
            RNode node = nodes.get(key);
            if (!chainNodes.contains(node)) {
                result.add(node);
                // Removes chain neighbours so that ring calculation sees only the non-chain graph.
                node.getParents().removeAll(chainNodes);
                node.getChildren().removeAll(chainNodes);
                // Strictly greater than SIZE on both sides; 10 parents and 20 children does not
                // qualify.
                if (node.getParents().size() > SIZE && node.getChildren().size() > SIZE) {
                    aggrNodes.add(node);
                    logger.info("aggrNodes contains :{} ", node);
                }
            }
        }
    }

    /**
     * A hop with an empty ingress is left out of ingress2hop but still enters hop2dev; a later hop
     * with the same uuid replaces the earlier device.
     */
    private Map<String, String> getHopToDevMap(List<InvTunnelHopBean> tunnelhopInv, Map<String, Set<String>> ingress2hop) {
        Map<String, String> hop2dev = new HashMap<>();
        for (InvTunnelHopBean hop : tunnelhopInv) {
            String ingress = hop.getIngress();
            if (StringUtils.isNotEmpty(ingress)) {
                ingress2hop.computeIfAbsent(ingress, key -> new HashSet<>()).add(hop.getUuid());
            }
            hop2dev.put(hop.getUuid(), hop.getDevID());
        }
        return hop2dev;
    }

    private Map<String, Integer> getTopnodesDistances() {
        // Both service sets are re-oriented before they join topNodes, so no member is left as a
        // child.
        setDirectionByTopNodes(topNodesOfL3VPN);
        setDirectionByTopNodes(topNodesOfPWE3);
        topNodes.addAll(topNodesOfL3VPN);
        topNodes.addAll(topNodesOfPWE3);
        logger.warn("topNodes.size() is {} ", topNodes.size());
        // L3VPN distances take priority; a PWE3 distance is used only for nodes absent from it,
        // plus one. For example, a node at PWE3 distance 2 and no L3VPN entry gets 3, while one
        // with L3VPN distance 1 keeps 1.
        Map<String, Integer> distances = NodeRingHelper.getDistinces(topNodesOfL3VPN);
        Map<String, Integer> distancesOfPWE3 = NodeRingHelper.getDistinces(topNodesOfPWE3);
        for (Map.Entry<String, Integer> entry : distancesOfPWE3.entrySet()) {
            if (!distances.containsKey(entry.getKey())) {
                distances.put(entry.getKey(), entry.getValue() + 1);
            }
        }
        return distances;
    }

    /**
     * The parameter hides the field of the same name, so here topNodes means the service set
     * passed in. The first pass removes every member from its neighbours' children and clears the
     * members' parents; the second pass re-links each member to its neighbours.
     */
    private void setDirectionByTopNodes(Set<RNode> topNodes) {
        for (RNode ne : topNodes) {
            if (!nbtables.containsKey(ne)) {
                continue;
            }
            for (RNode nb : nbtables.get(ne)) {
                nb.getChildren().removeAll(topNodes);
            }
            ne.getParents().clear();
        }
        for (RNode ne : topNodes) {
            if (!nbtables.containsKey(ne)) {
                continue;
            }
            for (RNode nb : nbtables.get(ne)) {
                if (!topNodes.contains(nb)) {
                    // A non-member neighbour is passed first and the member second, the same
                    // position updateDirection gives a top node; two neighbouring members are
                    // linked once from each side.
                    NodeRingHelper.singleDirection(nb, ne);
                } else {
                    NodeRingHelper.singleDirection(ne, nb);
                }
            }
        }
    }

    /**
     * 设置上行网元集合
     *
     * @param devshowName
     * @param devUuid
     * @param devFdnName
     * @param nonTranistDevs
     * @param mapNeBean
     */
    private void setTopNodes(Map<String, String> devshowName, Map<String, String> devUuid, Map<String, String> devFdnName, Set<String> nonTranistDevs, Map<String, NeBean> mapNeBean){
        // A ServiceException from any query is rethrown as IllegalStateException, which aborts the
        // whole discovery.
        try {
            Map<String, HashMap<String, Integer>> pwe3Servicemap = QueryServiceUtil.getNeofPWE3Service("PWE3Service", null);
            PWE3Service pwe3Service = new PWE3Service();
            Map<String, Integer> devCountOf2GService = pwe3Servicemap.get("devCountOf2GService");
            Map<String, Integer> uuidsOf3GLTEService = pwe3Servicemap.get("uuidsOf3GLTEService");
            // 2G服务加入上杆
            for (Map.Entry<String, Integer> entry : devCountOf2GService.entrySet()) {
                // Only devices whose 2G service count is strictly above NUMBER_OF_2G are added.
                // The key is a name, resolved to an fdn and then to a uuid; an unknown name adds
                // null.
                if (entry.getValue() > Constants.NUMBER_OF_2G) {
                    pwe3Service.getDevids().add(devUuid.get(devFdnName.get(entry.getKey())));
                    pwe3Service.getDevs().add(entry.getKey());
                }
            }
            // 核心PW上杆
            List<String> uuidList = new ArrayList<>(uuidsOf3GLTEService.size());
            uuidList.addAll(uuidsOf3GLTEService.keySet());
            setPwe3ServicePcMap(pwe3Service, uuidList);
            //端口所在设备加入上杆
            for (String key : new HashSet<>(pwe3Service.getPc().keySet())) {
                String[] strs = key.split(",");
                String dev = strs[0] + "," + strs[1];
                pwe3Service.getDevids().add(devUuid.get(dev));
                pwe3Service.getDevs().add(devshowName.get(dev));
            }
            L3VPNServiceInv L3VPNService = QueryServiceUtil.getNeofL3VPNService("PTN_VUNIPort", null);
            logger.warn("L3VPNService.size() = {} ", L3VPNService.getDevids().size());
            logger.warn("PWE3Service.size() =  {}", pwe3Service.getDevids().size());
            Set<String> pwe3AndL3vpnDevSet = new HashSet<>(pwe3Service.getDevids());
            // 仅保留非transit设备
            pwe3AndL3vpnDevSet.addAll(L3VPNService.getDevids());
            // The combined set keeps only non-transit devices; setServiceTopNode below still
            // receives the unfiltered service sets, and this set only guards removal in
            // removeTopNodeByAdjacentNode.
            pwe3AndL3vpnDevSet.retainAll(nonTranistDevs);
            // 按业务类型设置上行节点
            setServiceTopNode(mapNeBean, pwe3Service.getDevids(), "PWE3Service");
            setServiceTopNode(mapNeBean, L3VPNService.getDevids(), "L3VPNService");
            //L3VPN上行节点去除与PWE3的交集
            topNodesOfL3VPN.removeAll(topNodesOfPWE3);
            Set<String> topdevids = new HashSet<>(pwe3AndL3vpnDevSet);
            // 去除相邻节点都不在集合内且非业务设备的上行节点
            removeTopNodeByAdjacentNode(topdevids);
        } catch (ServiceException e) {
            logger.error("getTopnodes exception: {}", e);
            throw new IllegalStateException("getTopnodes exception", e);
        }
    }

    /**
     * 按业务类型添加上行节点
     *
     * @param mapNeBean
     * @param devIDSet
     * @param type
     */
    private void setServiceTopNode(Map<String, NeBean> mapNeBean, Set<String> devIDSet, String type) {
        // A device id is used only if it has a node and that node still has a nbtables entry,
        // which excludes chain nodes. A type other than the two service names adds nothing.
        for (String dev : devIDSet) {
            if (!nodes.containsKey(dev) || !nbtables.containsKey(nodes.get(dev))) {
                if (mapNeBean.containsKey(dev)) {
                    logger.warn("!nodes.containsKey(dev) || !nbtables.containsKey(nodes.get(dev)), dev is: {} ", mapNeBean.get(dev).getNeName());
                }
                continue;
            }
            if(Objects.equals(type, "PWE3Service")) {
                //拓扑参与计算
                topNodesOfPWE3.add(nodes.get(dev));
                logger.warn("topNodesOfPWE3: {}", nodes.get(dev));
            }else if(Objects.equals(type, "L3VPNService")) {
                topNodesOfL3VPN.add(nodes.get(dev));
                logger.warn("topNodesOfL3VPN: {} ", nodes.get(dev));
            }
        }
    }

    /**
     * Iterates over copies so that nodes can be removed. A node stays if its fdn, which getNode
     * set to the bean uuid, is in topdevids, or if any of its neighbours is still in the same set.
     * Because the check reads the live set, an earlier removal can make a later neighbour drop
     * too.
     */
    private void removeTopNodeByAdjacentNode(Set<String> topdevids) {
        for (RNode n : new HashSet<>(topNodesOfL3VPN)) {
            //相邻落在集合内的网元
            if (!TunnelUtil.isSetCrossed(nbtables.get(n), topNodesOfL3VPN) && !topdevids.contains(n.getFdn())) {
                topNodesOfL3VPN.remove(n);
            }
        }
        for (RNode n : new HashSet<>(topNodesOfPWE3)) {
            //相邻落在集合内的网元
            if (!TunnelUtil.isSetCrossed(nbtables.get(n), topNodesOfPWE3) && !topdevids.contains(n.getFdn())) {
                topNodesOfPWE3.remove(n);
            }
        }
    }

    /**
     * 统计端口上的VUNI数量，保留不少于阈值的端口
     *
     * @param pwe3Service
     * @param uuidList
     * @throws ServiceException
     */
    private void setPwe3ServicePcMap(PWE3Service pwe3Service, List<String> uuidList) throws ServiceException {

        // Maps service uuids to VUNI port uuids, then resolves fdns 100 at a time; for example 250
        // uuids take three queries of 100, 100 and 50.
        List<String> vuniUuidList = InventoryAdaptor.getInstance().getSapInterfaces("PWE3Service", uuidList, "PTN_VUNIPort");
        logger.warn("[Commoninfo]:getSapInterfaces, vuniUuidList size: {}", vuniUuidList.size());
        List<String> vuniFdnList = new ArrayList<>(vuniUuidList.size());
        for(List<String> pageList : ListUtils.partition(vuniUuidList,100)) {
            Map<String, Object> uuidFilter = new HashMap<>();
            uuidFilter.put("uuid", pageList);
            List<String> pageVuniFdnList = QueryServiceUtil.getVuniFdnList(uuidFilter);
            vuniFdnList.addAll(pageVuniFdnList);
        }
        logger.warn("[Commoninfo]:getVuniFdnList by page, total vuniFdnList size: {}", vuniFdnList.size());

        //例"vuName":"PTNDevice=NE-A-0001,PTNBoard=21,PTNPort=1,AP=100,UNI=1",
        //例"vuName":"PTNDevice=NE-B-0002,PTNBoard=10,PTNPort=1.7,SUBIF=0,UNI=UNI-5.1" ,
        for (String sap : vuniFdnList) {
            if (null == sap) {
                continue;
            }
            String portid = null;

            //截取AP或SUBIF之前的部分作为端口ID
            int index = sap.length();
            if (sap.contains(",AP")) {
                index = sap.indexOf(",AP");
            } else if (sap.contains(",SUBIF")) {
                index = sap.indexOf(",SUBIF");
            }
            portid = sap.substring(0, index);

            // Counts VUNIs per port id.
            if (pwe3Service.getPc().get(portid) == null) {
                pwe3Service.getPc().put(portid, 1);
            } else {
                pwe3Service.getPc().put(portid, pwe3Service.getPc().get(portid) + 1);
            }
        }
        // Ports with fewer than NUMBER_OF_PWE3SERVICE VUNIs are dropped; the keys are copied so
        // that entries can be removed while looping.
        for (String key : new HashSet<>(pwe3Service.getPc().keySet())) {
            if (pwe3Service.getPc().get(key) < Constants.NUMBER_OF_PWE3SERVICE) {
                pwe3Service.getPc().remove(key);
            }
        }
    }

    private void updateRelationshipOflinks(Map<String, String> dev2link, Map<String, InvL2LinkBean> linkmap, Map<String, NeBean> mapNeBean, Map<String, String> devtypes) {
        logger.warn("[Commoninfo]: unreconginized link relationshop: {}", dev2link.size());
        for (String linkid : dev2link.values()) {
            quantityLogger.warn("[foreachinfo]: dev2link values is {}", linkmap.get(linkid).getShowName());
        }

        Map<String, String> unreconginizeddev2link = new HashMap<>();
        for (Map.Entry<String, String> keyentry : dev2link.entrySet()) {
            String key = keyentry.getKey();
            // A key without "&" leaves both ids empty; no node exists for them, so hasSetDirection
            // skips the link.
            String[] devs = key.split("&");
            String adev = "";
            String zdev = "";
            if (devs.length > 1) {
                adev = devs[0];
                zdev = devs[1];
            }
            RNode anode = nodes.get(adev);
            RNode znode = nodes.get(zdev);
            // updateDirection runs only when both nodes exist and neither is a chain node, because
            // the || stops at the first true result.
            if (hasSetDirection(anode, znode) || updateDirection(anode, znode)) {
                continue;
            }
            // The product-type comparison decides which node goes first; on a tie the link becomes
            // two-way and is recorded as still unrecognized.
            if (TunnelUtil.roleCompare(devtypes.get(adev), devtypes.get(zdev)) > 0) {
                NodeRingHelper.singleDirection(znode, anode);
            } else if (TunnelUtil.roleCompare(devtypes.get(adev), devtypes.get(zdev)) < 0) {
                NodeRingHelper.singleDirection(anode, znode);
            } else {
                NodeRingHelper.biDirection(anode, znode);
                unreconginizeddev2link.put(key, dev2link.get(key));
            }
        }
        logger.warn("[Commoninfo]: unreconginized link relationshop after update: {}", unreconginizeddev2link.size());
        for (String linkid : unreconginizeddev2link.values()) {
            quantityLogger.warn("[foreachinfo]:{} \t {} \t {}\n", linkmap.get(linkid).getShowName(), mapNeBean.get(
                            linkmap.get(linkid).getAEndDeviceID()).getProductName(),
                    mapNeBean.get(linkmap.get(linkid).getZEndDeviceID()).getProductName());
        }
    }

    /**
     * True when either end is missing or lies on a chain; chain links were already oriented by
     * getChainNodes.
     */
    private boolean hasSetDirection(RNode anode, RNode znode) {
        return chainNodes.contains(anode) || chainNodes.contains(znode) || anode == null || znode == null;
    }

    /**
     * Rules apply in this order: a bottom A, a bottom Z, a top A, a top Z. For example, if A is
     * top and Z is bottom, the bottom rule wins and Z is passed first. Returns false when neither
     * end is in either set.
     */
    private boolean updateDirection(RNode anode, RNode znode) {
        if (bottomNodes.contains(anode)) {
            NodeRingHelper.singleDirection(anode, znode);
            return true;
        } else if (bottomNodes.contains(znode)) {
            NodeRingHelper.singleDirection(znode, anode);
            return true;
        } else if (topNodes.contains(anode)) {
            NodeRingHelper.singleDirection(znode, anode);
            return true;
        } else if (topNodes.contains(znode)) {
            NodeRingHelper.singleDirection(anode, znode);
            return true;
        }
        return false;
    }

    /**
     * 根据L2link关系构建连接图、连通图
     *
     * @param dev2link
     * @param port2port
     * @param linkmap
     * @param mapNeBean
     * @param l2linkInv
     */
    private void buildConnectionMapByL2Link(Map<String, String> dev2link, Map<String, String> port2port, Map<String, InvL2LinkBean> linkmap, Map<String, NeBean> mapNeBean, List<InvL2LinkBean> l2linkInv) {
        // Every link is stored by uuid, even links that are skipped.
        for (InvL2LinkBean link : l2linkInv) {
            linkmap.put(link.getUuid(), link);
            String adev = link.getAEndDeviceID();
            String zdev = link.getZEndDeviceID();
            // Links missing an end or looping on one device add no graph data.
            if (adev == null || zdev == null || adev.equals(zdev)) { //同一设备则忽略
                continue;
            }
            //两端互对
            port2port.put(link.getAEndInterfaceID(), link.getZEndInterfaceID());
            port2port.put(link.getZEndInterfaceID(), link.getAEndInterfaceID());
            String key = TunnelUtil.getLinkDevKey(adev, zdev);
            // A later link with the same device key replaces the earlier link uuid.
            dev2link.put(key, link.getUuid());
            RNode anode = getNode(mapNeBean, adev);
            RNode znode = getNode(mapNeBean, zdev);
            // Links to devices without a bean still fill port2port and dev2link but add no
            // neighbours.
            if (Objects.nonNull(anode) && Objects.nonNull(znode)) {
                //建立连接，始终视作双向，后续连接会进一步修正
                nbtables.computeIfAbsent(anode, k -> new HashSet<RNode>()).add(znode);
                //反向
                nbtables.computeIfAbsent(znode, k -> new HashSet<>()).add(anode);
            }
        }
        logger.warn("[Commoninfo]: nodes size is: {}", nodes.size());
        logger.warn("[Commoninfo]: nbtables size is: {}", nbtables.size());
    }

    /**
     * Creates the node on first use with the bean's name, uuid as fdn and subnet id. Returns null
     * for a device absent from both maps.
     */
    private RNode getNode(Map<String, NeBean> mapNeBean, String adev) {
        RNode anode = nodes.get(adev);
        if (anode == null && mapNeBean.get(adev) != null) {
            anode = new RNode(mapNeBean.get(adev).getNeName(), adev);
            anode.setFdn(mapNeBean.get(adev).getUuid());
            anode.setSubnetid(mapNeBean.get(adev).getSubNetID());
            nodes.put(adev, anode);
        }
        return anode;
    }

    /**
     * 获取链节点
     *
     * @return 链节点
     */
    private Set<RNode> getChainNodes(Map<RNode, Set<RNode>> nbtables) {
        Set<RNode> chainNodes = new HashSet<RNode>();
        Set<RNode> delSet = new HashSet<>();
        Set<RNode> nodeSet = new HashSet<>(nbtables.keySet());
        while (true) {
            boolean haveupdate = false;
            for (RNode node : nodeSet) {
                Set<RNode> nbs = nbtables.get(node);
                if (nbs.size() == 1) {
                    chainNodes.add(node);
                    haveupdate = true;
                    for (RNode nb : nbs) {
                        nbtables.get(nb).remove(node);
                        // 链校正
                        NodeRingHelper.singleDirection(node, nb);

                    }
                    delSet.add(node);
                    nbtables.remove(node);
                }
            }
            if (!haveupdate) {
                break;
            }

            // Removed nodes leave the working set only between passes, while a pass reads
            // neighbour sizes live, so one pass can peel several links of a chain.
            nodeSet.removeAll(delSet);
            delSet.clear();

        }
        return chainNodes;
    }

    /**
     * 结果报文
     *
     * @param rings 环
     * @return 环信息集合
     */
    public Set<RingBean> convertNodeRingToRingBean(Set<NodeRing> rings, List<InvL2LinkBean> l2linkInv, Map<String, NeBean> mapNeBean, Map<String, Set<InvMdfEthernetPort>> mapNePortsInv, List<String> ethPortIDs) {
        // Passes this handler, with the graph state built by discoveryRings, to RingConvert.
        return new RingConvert(this).convertNodeRingToRingBean(rings,l2linkInv,mapNeBean,mapNePortsInv,ethPortIDs);
    }


}
