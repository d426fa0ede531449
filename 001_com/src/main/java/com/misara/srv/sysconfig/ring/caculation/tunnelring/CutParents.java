/*
 * Prunes parent links so that each non-top node with more than two parents keeps only two, picked
 * by their distance to top nodes. cutRedundantParent walks the nodes in sorted order and passes
 * each qualifying node to cutRNodeParents. That method uses Distinct to find the two parents with
 * the smallest distances in distinctNodeMap. If both picks reach the same top node, it swaps one
 * pick, then unlinks every other non-top parent in both directions. Node parent and child sets are
 * changed in place, so results depend on the processing order.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CutParents {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MergeNodeRing.class);

    private CutParents() {
    }

    /**
     * distinctNodeMap is keyed by a node's fdn and maps each reachable top node to its distance; a
     * node whose parents are all absent from it keeps every parent. The warn log runs for every
     * node, whether cut or not.
     */
    public static void cutRedundantParent(Set<RNode> result, Map<String, Map<RNode, Integer>> distinctNodeMap, Set<RNode> topNodes) {
        List<RNode> sortedNodes = RNodeComparator.sortRNodes(result);
        for (RNode node1 : sortedNodes) {
            if (node1.getParents().size() > 2 && !topNodes.contains(node1)) {
                cutRNodeParents(node1, distinctNodeMap, topNodes);
            }
            LOGGER.warn("[Commoninfo]: {}\t after cut parents: {}\tchildren: {}", node1, node1.getParents(), node1.getChildren());
        }
    }

    private static void cutRNodeParents(RNode node, Map<String, Map<RNode, Integer>> distinctNodeMap, Set<RNode> topNodes) {
        List<RNode> pnodes = RNodeComparator.sortRNodes(node.getParents());

        //desc: 查找距离顶点最近的两个parent
        Distinct distinct = new Distinct(distinctNodeMap, pnodes).invoke();

        RNode minTopNode1 = distinct.getMinTopNode1();
        RNode minTopNodeP1 = distinct.getMinTopNodeP1();
        int minTopDis1 = distinct.getMinTopDis1();

        RNode minTopNode2 = distinct.getMinTopNode2();
        RNode minTopNodeP2 = distinct.getMinTopNodeP2();
        int minTopDis2 = distinct.getMinTopDis2();

        // 两个最近的parent指向同一个顶点时，改选距离其他顶点最近的parent
        if (minTopNode1 != null && minTopNode1.equals(minTopNode2)) {
            int distinct2 = Integer.MAX_VALUE;
            for (RNode pnode : pnodes) {
                if (pnode.equals(minTopDis1 < minTopDis2 ? minTopNodeP1 : minTopNodeP2)) {
                    continue;
                }
                Map<RNode, Integer> disTopNodes = distinctNodeMap.get(pnode.getFdn());
                if (disTopNodes == null) {
                    continue;
                }
                for (Map.Entry<RNode, Integer> entry : disTopNodes.entrySet()) {
                    int disValue = entry.getValue();
                    RNode topNode = entry.getKey();
                    // distinct2 only decreases, so after the loop the replacement is the parent
                    // whose entry to a different top node is smallest; with no such entry the
                    // original picks stay.
                    if (minTopNode1.equals(topNode) || disValue >= distinct2) {
                        continue;
                    }
                    LOGGER.warn("will replace the pnode 2, current node is {}, origin is {}, after is {}. minTopNode1 is {}, topNode is {}", node, minTopNodeP2, pnode, minTopNode1, topNode);
                    if (minTopDis1 < minTopDis2) {
                        minTopNodeP2 = pnode;
                    } else {
                        minTopNodeP1 = pnode;
                    }
                    distinct2 = disValue;
                }
            }
        }

        //desc: 删除不在选中parent组合中的parent
        for (RNode pnode : node.getParentsCopy()) {
            // Nothing is removed unless both picks exist, and parents that are top nodes are kept
            // even when not picked, so a node can end with more than two parents.
            if (null != minTopNodeP1 && null != minTopNodeP2) {
                if (!pnode.equals(minTopNodeP1) && !pnode.equals(minTopNodeP2)) {
                    if (!topNodes.contains(pnode)) {
                        // The link is removed from both sides so the parent and child sets stay
                        // consistent.
                        node.getParents().remove(pnode);
                        //desc: 同时要删除pnode的子节点node
                        pnode.getChildren().remove(node);
                        LOGGER.warn("minTopNodeP1 is {}", minTopNodeP1);
                        LOGGER.warn("minTopNodeP2 is {}", minTopNodeP2);
                        LOGGER.warn("remove relationship of: {}->{} node.getParents().size() = {} minTopNode1 is {} minTopNode2 is {}", node, pnode, node.getParents().size(), minTopNode1, minTopNode2);
                        if (!node.getChildren().contains(pnode)) {
                            LOGGER.debug("remove a relationship of single direction {} -> {}", node, pnode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the two smallest distance entries across all parents' maps, recording for each the
     * parent it came from and the top node it reaches.
     */
    private static class Distinct {
        private final Map<String, Map<RNode, Integer>> distinctNodeMap;
        private final List<RNode> pnodes;
        private RNode minTopNode1;
        private RNode minTopNodeP1;
        private int minTopDis1;
        private RNode minTopNode2;
        private RNode minTopNodeP2;
        private int minTopDis2;

        public Distinct invoke() {
            this.minTopNode1 = null;
            this.minTopNodeP1 = null;
            this.minTopDis1 = Integer.MAX_VALUE;
            this.minTopNode2 = null;
            this.minTopNodeP2 = null;
            this.minTopDis2 = Integer.MAX_VALUE;
            // Example: entries with distances 3, 2, 5 give pick 1 = 2 and pick 2 = 3. The first
            // entry never shifts into pick 2 because both start at Integer.MAX_VALUE. Since
            // entries are per top node, P1 and P2 can be the same parent.
            for (RNode pnode : pnodes) {
                Map<RNode, Integer> disTopNodes = distinctNodeMap.get(pnode.getFdn());
                if (disTopNodes == null) {
                    continue;
                }
                for (Map.Entry<RNode, Integer> entry : disTopNodes.entrySet()) {
                    int disValue = entry.getValue();
                    RNode topNode = entry.getKey();
                    if (disValue < minTopDis1) {
                        if (minTopDis1 < minTopDis2) {
                            this.minTopDis2 = minTopDis1;
                            this.minTopNodeP2 = this.minTopNodeP1;
                            this.minTopNode2 = this.minTopNode1;
                        }
                        this.minTopDis1 = disValue;
                        this.minTopNodeP1 = pnode;
                        this.minTopNode1 = topNode;
                    } else if (disValue < minTopDis2) {
                        minTopDis2 = disValue;
                        minTopNodeP2 = pnode;
                        minTopNode2 = topNode;
                    }
                }
            }
            return this;
        }

        public Distinct(Map<String, Map<RNode, Integer>> distinctNodeMap, List<RNode> pnodes) {
            this.distinctNodeMap = distinctNodeMap;
            this.pnodes = pnodes;
        }

        public RNode getMinTopNode1() {
            return minTopNode1;
        }

        public RNode getMinTopNodeP1() {
            return minTopNodeP1;
        }

        public int getMinTopDis1() {
            return minTopDis1;
        }

        public RNode getMinTopNode2() {
            return minTopNode2;
        }

        public RNode getMinTopNodeP2() {
            return minTopNodeP2;
        }

        public int getMinTopDis2() {
            return minTopDis2;
        }
    }
}
