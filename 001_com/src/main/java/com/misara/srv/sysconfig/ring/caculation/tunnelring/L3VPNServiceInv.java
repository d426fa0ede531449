/*
 * Holds two string sets, devs and devids, both starting empty; the getters return the live sets
 * and the setters replace them outright.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.util.HashSet;
import java.util.Set;

public class L3VPNServiceInv {

    private Set<String> devs;

    private Set<String> devids;

    public L3VPNServiceInv() {
        devs = new HashSet<>();
        devids = new HashSet<>();
    }

    public Set<String> getDevs() {
        return devs;
    }

    public Set<String> getDevids() {
        return devids;
    }

    public void setDevs(Set<String> devs) {
        this.devs = devs;
    }

    public void setDevids(Set<String> devids) {
        this.devids = devids;
    }
}
