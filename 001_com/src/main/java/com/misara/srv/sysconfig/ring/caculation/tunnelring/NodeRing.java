/*
 * Models one ring or chain found in the node graph as two sets of RNode: inner nodes and cross
 * nodes. Equality and hash come from these two sets alone, so subnetid and ringType never affect
 * identity. Display names are built by walking child links from each cross node through the inner
 * nodes. The plain getters return the live sets, and the Copy variants return snapshots.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * @note 环网分析
 */
public class NodeRing {

    private String subnetid;
    private String ringType;
    /**
     * Intended values for ringType; setRingType stores any string without checking it against
     * these.
     */
    public static final String RING_TYPE_RING = "ring";
    public static final String RING_TYPE_CHAIN = "chain";

    private final Set<RNode> innerNodeSet = new HashSet<RNode>();

    private final Set<RNode> crossNodeSet = new HashSet<RNode>();

    @Override
    public int hashCode() {
        // Combines both set hashes with a bitwise AND, so rings with equal sets always hash alike,
        // which keeps hashCode consistent with equals.
        return innerNodeSet.hashCode() & crossNodeSet.hashCode();
    }

    @Override
    public boolean equals(Object b) {
        if (b == null) {
            return false;
        }
        if (!(b instanceof NodeRing)) {
            return false;
        }
        NodeRing br = (NodeRing) b;
        // subnetid and ringType are ignored here, so two rings over the same nodes from different
        // subnets compare equal.
        return innerNodeSet.equals(br.innerNodeSet) && crossNodeSet.equals(br.crossNodeSet);
    }

    public Set<RNode> getCrossNodesCopy() {
        return new HashSet<RNode>(crossNodeSet);
    }

    public Set<RNode> getInnerNodesCopy() {
        return new HashSet<RNode>(innerNodeSet);
    }

    /**
     * Live set: adding through it changes hashCode, so a ring already stored in a HashSet must not
     * be mutated this way.
     */
    public Set<RNode> getInnerNodes() {
        return innerNodeSet;
    }

    public Set<RNode> getCrossNodes() {
        return crossNodeSet;
    }

    public void addCrossNodes(RNode node) {
        crossNodeSet.add(node);
    }

    public void addInnerNodes(RNode node) {
        innerNodeSet.add(node);
    }

    public void addCrossNodes(Collection<RNode> node) {
        crossNodeSet.addAll(node);
    }

    public void delCrossNodes(Collection<RNode> node) {
        crossNodeSet.removeAll(node);
    }

    public void delCrossNodes(RNode node) {
        crossNodeSet.remove(node);
    }

    public void addInnerNodes(Collection<RNode> node) {
        innerNodeSet.addAll(node);
    }

    public Set<RNode> getAllNodes() {
        Set<RNode> all = new HashSet<RNode>();
        all.addAll(innerNodeSet);
        all.addAll(crossNodeSet);
        return all;
    }

    /**
     * For each cross node, takes a copy of its children and keeps only those that are inner nodes,
     * then appends that set's toString, such as "[B, C]". Order follows HashSet iteration, not any
     * sort.
     */
    public String generateName() {
        StringBuffer buf = new StringBuffer();
        for (RNode node : crossNodeSet) {
            Set<RNode> tmp = node.getChildrenCopy();
            tmp.retainAll(innerNodeSet);
            buf.append(tmp);
        }
        return buf.toString();
    }

    /**
     * Depth-first walk from node over children that are in ns and not yet in ps; ps is the visited
     * set, shared and mutated through the recursion, so each node is printed at most once and
     * cycles end. For A→B→C inside ns the result is "A->B->C->"; a node with two eligible children
     * appends both subtrees one after the other.
     */
    public String getlinks(RNode node, Set<RNode> ns, Set<RNode> ps) {
        ps.add(node);

        StringBuffer buf = new StringBuffer();
        buf.append(node);
        buf.append("->");

        Set<RNode> tmp = node.getChildrenCopy();

        if (tmp.size() > 0) {
            for (RNode cnode : tmp) {
                if (ns.contains(cnode) && !ps.contains(cnode)) {
                    buf.append(getlinks(cnode, ns, ps));
                }
            }
        }
        return buf.toString();

    }

    /**
     * Each cross node gets a fresh visited set, so walks are independent, and the result is
     * List.toString, for example "[A->B->, C->D->]".
     */
    public String generateRingName() {
        List<String> rs = new ArrayList<String>(crossNodeSet.size());
        for (RNode node : crossNodeSet) {
            Set<RNode> ps = new HashSet<RNode>();
            rs.add(getlinks(node, innerNodeSet, ps));
        }

        return rs.toString();
    }

    @Override
    public String toString() {
        // Tab-separated: inner count, cross count, ring name, both sets, subnetid, ringType.
        return getInnerNodes().size() + "\t" + getCrossNodes().size() + "\t" + generateRingName() + "\tinnerNodeSet:"
                + innerNodeSet + "\tcrossNodeSet:" + crossNodeSet + "\t" + subnetid + "\t" + ringType;

    }

    public String getSubnetid() {
        return subnetid;
    }

    public void setSubnetid(String subnetid) {
        this.subnetid = subnetid;
    }

    public String getRingType() {
        return ringType;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

}
