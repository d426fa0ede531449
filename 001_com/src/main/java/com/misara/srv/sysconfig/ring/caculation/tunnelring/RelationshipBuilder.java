/*
 * Turns tunnel trails into one-way adjacencies between ring nodes. For each trail,
 * buildRelationshipByTunnelTrail orders the hops by following egress-to-ingress port links from
 * the A-end device. It then picks the forward order, the reverse order or both, from chain
 * membership or device roles. Finally it walks consecutive hop devices and calls
 * NodeRingHelper.singleDirection on each pair unless either end is a chain node. The node map and
 * chain set come from the TunnelRingHandler given to the constructor, and each walked pair's entry
 * is removed from the device-to-link map held by Parameters.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class RelationshipBuilder {

    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();

    /**
     * Nodes by device id, the handler's own map; a hop device missing here ends the walk in
     * setDirection.
     */
    private final Map<String, RNode> nodes;

    /**
     * The handler's chain nodes; they choose hop order in getHopList and block one-way adjacency
     * in setDirection.
     */
    private final Set<RNode> chainNodes;

    /**
     * <pre>
     * RelationshipBuilder constructor.
     * </pre>
     *
     * @param ringHandler
     *            ringHandler
     */
    public RelationshipBuilder(TunnelRingHandler ringHandler) {
        super();
        this.nodes = ringHandler.nodes;
        this.chainNodes = ringHandler.chainNodes;
    }

    /**
     * <pre>
     * 根据隧道改变关系,每个环关系｜环节点关系,LSP路由改进
     * </pre>
     *
     * @param parameters
     *            :Parameters
     */
    public void buildRelationshipByTunnelTrail(Parameters parameters) {
        List<InvTunnelTrailBean> tunneltrailInv = parameters.getTunnelTrailInv();
        Map<String, List<String>> tunnelTrail2TunnelHop = parameters.getTunnelTrailToTunnelHopMap();
        Map<String, NeBean> mapNeBean = parameters.getNeBeanMap();
        Map<String, InvTunnelHopBean> tunnelHops = parameters.getTunnelHopMap();
        Map<String, String> devtypes = parameters.getDevTypeMap();
        Map<String, Set<String>> ingress2hop = parameters.getIngressToHop();
        Map<String, String> hop2dev = parameters.getHopToDev();
        Map<String, String> port2port = parameters.getPortToPort();

        for (InvTunnelTrailBean lsp : tunneltrailInv) {
            List<String> lsphops = tunnelTrail2TunnelHop.get(lsp.getUuid());

            // Ordering starts from the hop on the A-end device, so trails with no A-end device or
            // no hops are skipped.
            if ((lsp.getaEndDevID() == null) || CollectionUtils.isEmpty(lsphops)) {
                continue;
            }
            SortTunnelHop sortTunnelHop = new SortTunnelHop(lsp.getaEndDevID(), lsphops, port2port, tunnelHops, ingress2hop).setHop2dev(hop2dev);
            // The sorted list can be shorter than the trail's hop set when the port chain breaks,
            // and later steps see only the sorted hops.
            lsphops = sortHops(sortTunnelHop);
            List<List<String>> hoplistset = sortHoplistByEndNodes(lsp, lsphops, mapNeBean, devtypes, hop2dev);
            buildRelationshipOfHoplist(hoplistset, lsp, parameters);
        }
    }


    /**
     * Builds the order by chaining hops: from the current hop's egress port, port2port gives the
     * peer ingress port, ingress2hop gives the hops on it, and only this trail's hops are kept.
     * Example: h1 has egress p1, p1 maps to p2, p2 lists {h2, h9}, and trail hops {h1, h2, h3}
     * leave {h2}, so h2 is appended and becomes current.
     */
    public List<String> sortHops(SortTunnelHop sortTunnelHop) {
        List<String> list = new ArrayList<>();
        Map<String, String> dev2hop = MapBuilder.getDevTohop(sortTunnelHop.getLsphops(), sortTunnelHop.getHop2dev());
        // The start hop comes from MapBuilder's device-to-hop map and is added before its
        // inventory entry is checked.
        String curhop = dev2hop.get(sortTunnelHop.getAend());
        String egressPort;
        String ingressPort;
        Set<String> hopset;
        list.add(curhop);
        while (true) {
            if (sortTunnelHop.getHops().get(curhop) == null) {
                QUANTITY_LOGGER.error("[foreachinfo]: cann't find hop in TunnelHop inv, current hop is {}", curhop);
                break;
            }
            egressPort = sortTunnelHop.getHops().get(curhop).getEgress();
            if (StringUtils.isEmpty(egressPort)) {
                break;
            }
            ingressPort = sortTunnelHop.getPort2port().get(egressPort);
            if (sortTunnelHop.getIngress2hop().get(ingressPort) == null) {
                break;
            }
            hopset = new HashSet<>(sortTunnelHop.getIngress2hop().get(ingressPort));
            if (hopset.isEmpty()) {
                break;
            }

            // retainAll works on the copy made above, so the shared ingress2hop set is not shrunk.
            hopset.retainAll(sortTunnelHop.getLsphops());
            if (hopset.isEmpty()) {
                break;
            } else if (hopset.size() == 1) {
                list.addAll(hopset);
                curhop = list.get(list.size() - 1);
            } else {
                QUANTITY_LOGGER.error("[foreachinfo]:error{}, {} ",
                    sortTunnelHop.getIngress2hop().get(ingressPort), sortTunnelHop.getLsphops());
                break;
            }
        }
        return list;
    }

    /**
     * Scans from the last sorted hop backward for the first hop whose device is a known NE with a
     * non-empty type. If none qualifies, zdev ends as the first hop's device, and zEndDevType
     * stays "" unless some known NE was visited.
     */
    private List<List<String>> sortHoplistByEndNodes(InvTunnelTrailBean lsp, List<String> lsphops, Map<String, NeBean> mapNeBean, Map<String, String> devtypes, Map<String, String> hop2dev) {
        String aEndDevType = devtypes.get(lsp.getaEndDevID());
        String adev = lsp.getaEndDevID();
        String zEndDevType = "";
        String zdev = null;
        for (int i = lsphops.size() - 1; i >= 0; i--) {
            zdev = hop2dev.get(lsphops.get(i));
            if (mapNeBean.containsKey(zdev)) {
                zEndDevType = devtypes.get(zdev);
                if (StringUtils.isNotEmpty(zEndDevType)) {
                    break;
                }
            }
        }
        return getHopList(lsphops, aEndDevType, adev, zEndDevType, zdev);
    }

    /**
     * Each chosen order is copied, passed through MapBuilder.getTmpHops and walked by
     * setDirection; a list of one hop or none has no device pair.
     */
    private void buildRelationshipOfHoplist(List<List<String>> hoplistset, InvTunnelTrailBean lsp, Parameters parameters) {
        Map<String, NeBean> mapNeBean = parameters.getNeBeanMap();
        Map<String, String> devtypes = parameters.getDevTypeMap();
        Map<String, String> hop2dev = parameters.getHopToDev();
        Map<String, String> dev2link = parameters.getDevToLink();
        for (List<String> list : hoplistset) {
            List<String> tmplsphops = new ArrayList<>(list);
            if (tmplsphops.size() <= 1) {
                continue;
            }
            tmplsphops = MapBuilder.getTmpHops(devtypes, hop2dev, mapNeBean, tmplsphops);
            setDirection(hop2dev, mapNeBean, lsp, dev2link, tmplsphops);
        }
    }

    /**
     * Pairs are taken in list order, so the list's direction decides which node is the source
     * passed to singleDirection.
     */
    private void setDirection(Map<String, String> hop2dev, Map<String, NeBean> mapNeBean, InvTunnelTrailBean lsp, Map<String, String> dev2link,
        List<String> tmplsphops) {
        RNode nextnode = null;
        RNode node;
        String dev;
        String nextdev;
        String key;
        StringBuffer logbuf = new StringBuffer();
        logbuf.append(lsp.getUuid()).append(':');
        for (int i = 0; i < tmplsphops.size() - 1; i++) {
            dev = hop2dev.get(tmplsphops.get(i));
            nextdev = hop2dev.get(tmplsphops.get(i + 1));
            // A pair with an unresolved or non-NE device is skipped and the walk goes on, while a
            // device absent from nodes ends the whole walk below.
            if (dev == null || nextdev == null || mapNeBean.get(dev) == null || mapNeBean.get(nextdev) == null) {
                continue;
            }
            node = nodes.get(dev);
            if (node == null) {
                break;
            }
            nextnode = nodes.get(nextdev);
            if (nextnode == null) {
                break;
            }
            logbuf.append(node.getName()).append("->");
            key = TunnelUtil.getLinkDevKey(dev, nextdev);
            // The key is removed before the chain check, so chain pairs lose their entry even
            // though they get no one-way adjacency.
            dev2link.remove(key);
            // 主干节点链路设置为双向邻接,不设置单向邻接
            if (chainNodes.contains(node) || chainNodes.contains(nextnode)) {
                continue;
            }
            NodeRingHelper.singleDirection(node, nextnode);
        }
        // For pairs A-B and B-C this logs uuid:A->B->C->End.
        if (nextnode != null) {
            logbuf.append(nextnode.getName()).append("->End");
        }
        QUANTITY_LOGGER.warn("[foreachinfo]: logbuf is {}\n", logbuf.toString());
    }

    /**
     * Chooses the hop orders to process. Chain membership decides first: only A in the chain gives
     * forward, only Z gives reverse, and both give both. Only when neither end is in the chain
     * does the role comparison decide: below 0 gives forward, above 0 gives reverse, and 0 gives
     * both.
     */
    private List<List<String>> getHopList(List<String> lsphops, String aEndDevType, String adev, String zEndDevType, String zdev) {
        // The Z-end type matters only when neither end is a chain node. The three role branches
        // together cover every comparison result, and each order is a fresh list, so processing
        // one order does not alter the other.
        List<List<String>> hoplistset = new ArrayList<>();
        if (chainNodes.contains(nodes.get(adev)) && !chainNodes.contains(nodes.get(zdev))) {
            hoplistset.add(new ArrayList<String>(lsphops));
        } else if (chainNodes.contains(nodes.get(zdev)) && !chainNodes.contains(nodes.get(adev))) {
            hoplistset.add(new ArrayList<String>(TunnelUtil.reverseList(lsphops)));
        } else if (chainNodes.contains(nodes.get(zdev)) && chainNodes.contains(nodes.get(adev))) {
            hoplistset.add(new ArrayList<String>(lsphops));
            hoplistset.add(new ArrayList<String>(TunnelUtil.reverseList(lsphops)));
        } else if (TunnelUtil.roleCompare(aEndDevType, zEndDevType) < 0) {
            hoplistset.add(new ArrayList<String>(lsphops));
        } else if (TunnelUtil.roleCompare(aEndDevType, zEndDevType) > 0) {
            hoplistset.add(new ArrayList<String>(TunnelUtil.reverseList(lsphops)));

        } else if (TunnelUtil.roleCompare(aEndDevType, zEndDevType) == 0) {
            hoplistset.add(new ArrayList<String>(lsphops));
            hoplistset.add(new ArrayList<String>(TunnelUtil.reverseList(lsphops)));
        }
        return hoplistset;
    }


}
