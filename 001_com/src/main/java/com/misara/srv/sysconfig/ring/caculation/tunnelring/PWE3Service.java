/*
 * Mutable holder for the device names, device ids and per-device service counts of PWE3 services.
 * The getters hand out the live collections, so callers fill them in place, and the setters
 * replace them wholesale.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @note PWE3 业务的所有设备和所有设备对应的PWE3业务数量
 */
public class PWE3Service {
    /**
     * 所有设备名称
     */
    private Set<String> devs = new HashSet<>();

    /**
     * 所有设备id
     */
    private Set<String> devids = new HashSet<>();

    /**
     * 设备对应的业务数量
     */
    private Map<String, Integer> pc = new HashMap<>();

    public Set<String> getDevs() {
        return devs;
    }

    public Set<String> getDevids() {
        return devids;
    }

    /**
     * Keyed by device; the returned map is the stored instance, not a copy.
     */
    public Map<String, Integer> getPc() {
        return pc;
    }

    public void setDevs(Set<String> devs) {
        this.devs = devs;
    }

    public void setDevids(Set<String> devids) {
        this.devids = devids;
    }

    public void setPc(Map<String, Integer> pc) {
        this.pc = pc;
    }
}
