/*
 * Orders rings by comparing the names of their combined nodes position by position, in the order
 * RNodeComparator.sortRNodes returns. The first differing name decides, and when one list is a
 * prefix of the other, the shorter ring comes first. sortNodeRings applies this ordering to a copy
 * of any collection.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @note 环排序，按排序后的节点名称逐个比较
 */
public class NodeRingComparator implements Comparator<NodeRing>, Serializable {

    private static final long serialVersionUID = -2589766491699675794L;

    public NodeRingComparator() {
        super();
    }

    @Override
    public int compare(NodeRing ring1, NodeRing ring2) {
        List<RNode> nodes1 = RNodeComparator.sortRNodes(ring1.getAllNodes());
        List<RNode> nodes2 = RNodeComparator.sortRNodes(ring2.getAllNodes());

        for (int i = 0; i < nodes1.size() && i < nodes2.size(); i++) {
            int rst = nodes1.get(i).getName().compareTo(nodes2.get(i).getName());
            if (rst != 0) {
                return rst;
            }
        }
        // For example, names [A, B] against [A, B, C] give 2 - 3 = -1, so the smaller ring sorts
        // first.
        return nodes1.size() - nodes2.size();
    }

    public static List<NodeRing> sortNodeRings(Collection<NodeRing> rings) {

        NodeRing[] ringArray = rings.toArray(new NodeRing[rings.size()]);

        // Arrays.asList gives a fixed-size list backed by the array copy, so the input collection
        // keeps its order and callers cannot add or remove from the result.
        List<NodeRing> result = Arrays.asList(ringArray);
        Collections.sort(result, new NodeRingComparator());
        return result;
    }



}
