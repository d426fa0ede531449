/*
 * Runs one pass of merging overlapping rings. mergeNodeRings indexes every node to the rings
 * holding it. For each ring not yet merged, it tries the rings that share its cross nodes, in
 * sorted order. mergeRing decides whether a pair merges and mergeTwoNodeRing builds the union.
 * Each ring joins at most one merge per pass, the list is updated only at the end, and the return
 * value tells whether anything changed.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 环合并处理
 */
public final class MergeNodeRing {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MergeNodeRing.class);

    public boolean mergeNodeRings(List<NodeRing> ringList, Set<RNode> topNodes) {
        LOGGER.warn("[Commoninfo]: ringlist siez: {}", ringList.size());
        List<NodeRing> sringList = NodeRingComparator.sortNodeRings(ringList);
        Map<RNode, Set<NodeRing>> crossRingMap = mapNode2rings(sringList);
        Set<NodeRing> deleteSet = new HashSet<>();
        Set<NodeRing> addSet = new HashSet<>();
        for (NodeRing aring : sringList) {
            if (deleteSet.contains(aring) || addSet.contains(aring)) {
                continue;
            }
            Set<NodeRing> rings = new HashSet<>();
            // The candidates include aring itself, which mergeRing rejects.
            for (RNode node : aring.getCrossNodesCopy()) {
                rings.addAll(crossRingMap.get(node));
            }
            List<NodeRing> srings = NodeRingComparator.sortNodeRings(rings);
            for (NodeRing bring : srings) {
                // The first candidate for which mergeRing returns true ends the search, even if no
                // merge was made.
                if (mergeRing(deleteSet, addSet, aring, bring, topNodes)) {
                    break;
                }
            }
        }
        if (deleteSet.isEmpty() && addSet.isEmpty()) {
            return false;
        }
        ringList.removeAll(deleteSet);
        ringList.addAll(addSet);
        return true;
    }

    private boolean mergeRing(Set<NodeRing> deleteSet, Set<NodeRing> addSet, NodeRing aring, NodeRing bring, Set<RNode> topNodes) {
        if (deleteSet.contains(bring) || addSet.contains(bring)) {
            return false;
        }
        if (aring.equals(bring)) {
            return false;
        }
        NodeRing newring = null;
        // A ring whose nodes contain the other's is merged outright. Otherwise the rings merge
        // only if each one's inner nodes meet the other's cross nodes and neither has a subnet id,
        // or if both share the same subnet id.
        if (aring.getAllNodes().containsAll(bring.getAllNodes())) {
            newring = mergeTwoNodeRing(aring, bring, topNodes);
        } else if (bring.getAllNodes().containsAll(aring.getAllNodes())) {
            newring = mergeTwoNodeRing(aring, bring, topNodes);
        } else {
            Set<RNode> binner = new HashSet<>(bring.getInnerNodesCopy());
            binner.retainAll(aring.getCrossNodesCopy());
            Set<RNode> ainner = new HashSet<>(aring.getInnerNodesCopy());
            ainner.retainAll(bring.getCrossNodesCopy());
            NodeRing newRing = getNewNodeRing(aring, bring, binner, ainner, topNodes);
            if (Objects.nonNull(newRing)) {
                newring = newRing;
            }
        }
        if (newring != null) {
            deleteSet.add(aring);
            deleteSet.add(bring);
            addSet.add(newring);
        }
        // Returns true whenever bring was a distinct, unused ring, merged or not.
        return true;
    }

    private NodeRing getNewNodeRing(NodeRing aring, NodeRing bring, Set<RNode> binner, Set<RNode> ainner, Set<RNode> topNodes) {
        NodeRing newring = null;
        // The shared subnet rule applies even when ainner or binner is empty.
        if (!ainner.isEmpty() && !binner.isEmpty() && aring.getSubnetid() == null && bring.getSubnetid() == null) {
            newring = mergeTwoNodeRing(aring, bring, topNodes);
        } else if (aring.getSubnetid() != null
                && aring.getSubnetid().equals(bring.getSubnetid())) {
            newring = mergeTwoNodeRing(aring, bring, topNodes);
        }
        return newring;
    }

    private NodeRing mergeTwoNodeRing(NodeRing a, NodeRing b, Set<RNode> topNodes) {
        NodeRing ring = new NodeRing();
        // The merged ring keeps a's subnet id.
        ring.setSubnetid(a.getSubnetid());
        ring.addInnerNodes(a.getInnerNodesCopy());
        ring.addInnerNodes(b.getInnerNodesCopy());
        Set<RNode> crossNodes = new HashSet<>();
        crossNodes.addAll(a.getCrossNodesCopy());
        crossNodes.addAll(b.getCrossNodesCopy());
        // A node that is inner in either ring is inner in the result, so it is dropped from the
        // cross set.
        crossNodes.removeAll(a.getInnerNodesCopy());
        crossNodes.removeAll(b.getInnerNodesCopy());
        ring.addCrossNodes(crossNodes);
        Set<RNode> delNodes = new HashSet<>();
        // 所有parent都在环内的非顶点交叉节点转为内部节点，直到不再变化
        while (true) {
            delNodes.clear();
            List<RNode> sortedCrossNodeCopy = RNodeComparator.sortRNodes(ring.getCrossNodesCopy());
            for (RNode node : sortedCrossNodeCopy) {
                Set<RNode> parents = node.getParentsCopy();
                // Example: a non-top cross node whose parents P and Q are both in the ring becomes
                // inner, while a cross node with no parents stays cross. The loop stops after the
                // first pass that finds nothing to move.
                if (!parents.isEmpty() && ring.getAllNodes().containsAll(parents) && !topNodes.contains(node)) {
                    delNodes.add(node);
                }
            }
            if (!delNodes.isEmpty()) {
                ring.delCrossNodes(delNodes);
                ring.addInnerNodes(delNodes);
            } else {
                break;
            }
        }
        return ring;
    }

    /**
     * 建立节点到包含该节点的所有环的映射
     *
     * @param ringlist 存放所有环实例
     * @return {@code key}：节点；{@code value}：包含该节点的环集合
     */
    private Map<RNode, Set<NodeRing>> mapNode2rings(Collection<NodeRing> ringlist) {
        Map<RNode, Set<NodeRing>> node2rings = new HashMap<>();
        for (NodeRing ring : ringlist) {
            List<RNode> sortedAllNodes = RNodeComparator.sortRNodes(ring.getAllNodes());
            for (RNode node : sortedAllNodes) {
                Set<NodeRing> rings = node2rings.get(node);
                if (rings == null) {
                    rings = new HashSet<>();
                    node2rings.put(node, rings);
                }
                rings.add(ring);
            }
        }
        return node2rings;
    }
}
