/*
 * Bundles the inputs for ordering tunnel hops: aend, the lsphops list, port2port, hops keyed by
 * string, and ingress2hop, all fixed at construction. hop2dev is attached later through a
 * chainable setter. Lombok's @Data supplies getters, equals, hashCode and toString.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.nce.ring.model.InvTunnelHopBean;

import lombok.Data;

import java.util.List;
import java.util.Map;
import java.util.Set;

@Data
public class SortTunnelHop {
    private final String aend;
    private final List<String> lsphops;
    private final Map<String, String> port2port;
    private final Map<String, InvTunnelHopBean> hops;
    private final Map<String, Set<String>> ingress2hop;
    private Map<String,String> hop2dev;

    /**
     * Returns this so the map can be set right after the constructor.
     */
    public SortTunnelHop setHop2dev(Map<String, String> hop2dev) {
        this.hop2dev = hop2dev;
        return this;
    }

    public SortTunnelHop(String aend,List<String> lsphops, Map<String, String> port2port, Map<String, InvTunnelHopBean> hops, Map<String, Set<String>> ingress2hop) {
        this.aend = aend;
        this.lsphops = lsphops;
        this.port2port = port2port;
        this.hops = hops;
        this.ingress2hop = ingress2hop;
    }
}
