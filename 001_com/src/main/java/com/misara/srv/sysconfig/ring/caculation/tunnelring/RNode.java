/*
 * Graph node with a name, fdn, subnet, free-form attributes and parent and child link sets.
 * Identity is the fdn alone, so sets of RNode deduplicate by fdn, and name serves only for display
 * and comparison by name. Links are added one side at a time; NodeRingHelper.singleDirection sets
 * both sides of an edge.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @note 网元分析模型
 */
public class RNode implements Serializable {

    private static final long serialVersionUID = -6480946097252091962L;

    private String subnetid;

    private final String name;

    private String fdn;

    /**
     * Static and fixed at 0, so getWeight returns 0 for every node.
     */
    private static final int weight = 0;

    private final Set<RNode> parents = new HashSet<>();
    private final Set<RNode> children = new HashSet<>();
    private final Map<String, String> attributes = new HashMap<>();

    public RNode(final String name, final String fdn) {
        this.name = name;
        this.fdn = fdn;
    }

    @Override
    public int hashCode() {
        // fdn must be non-null before a node is hashed or compared, or a NullPointerException
        // follows.
        return fdn.hashCode();
    }

    @Override
    public boolean equals(final Object b) {
        if (null == b) {
            return false;
        }
        if (!(b instanceof RNode)) {
            return false;
        }
        return fdn.equals(((RNode) b).fdn);
    }

    /**
     * Shallow copies: the set is new but holds the same node objects; getParents and getChildren
     * return the live sets.
     */
    public Set<RNode> getParentsCopy() {
        return new HashSet<RNode>(parents);
    }

    public Set<RNode> getChildrenCopy() {
        return new HashSet<RNode>(children);
    }

    public void addParents(RNode p) {
        parents.add(p);
    }

    public void addParents(Collection<RNode> ps) {
        parents.addAll(ps);
    }

    public void addChildren(RNode c) {
        children.add(c);
    }

    public void addChildren(Collection<RNode> cs) {
        children.addAll(cs);
    }

    @Override
    public String toString() {
        // Ring names in NodeRing are built from this value.
        return name;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public int getWeight() {
        return weight;
    }

    public String getSubnetid() {
        return subnetid;
    }

    public void setSubnetid(String subnetid) {
        this.subnetid = subnetid;
    }

    public String getName() {
        return name;
    }

    public String getFdn() {
        return fdn;
    }

    /**
     * Changing fdn changes hashCode, so a node already in a HashSet is no longer found there
     * afterwards.
     */
    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public Set<RNode> getParents() {
        return parents;
    }

    public Set<RNode> getChildren() {
        return children;
    }



}
