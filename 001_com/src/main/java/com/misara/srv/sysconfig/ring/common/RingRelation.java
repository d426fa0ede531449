/*
 * Plain holder tying a ring uuid to two sets of ring identifiers, parentRingSet and chirenRingSet.
 * Both sets start empty, getters hand out the live sets so callers can add to them in place, and
 * the setters replace a set rather than merge into it.
 */
package com.misara.srv.sysconfig.ring.common;

import java.util.HashSet;
import java.util.Set;

public class RingRelation {
    private String uuid;

    private Set<String> chirenRingSet = new HashSet<>();

    private Set<String> parentRingSet = new HashSet<>();

    public String getUuid() {
        return uuid;
    }

    public Set<String> getChirenRingSet() {
        return chirenRingSet;
    }

    public Set<String> getParentRingSet() {
        return parentRingSet;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setChirenRingSet(Set<String> chirenRingSet) {
        this.chirenRingSet = chirenRingSet;
    }

    public void setParentRingSet(Set<String> parentRingSet) {
        this.parentRingSet = parentRingSet;
    }
}
