/*
 * Holds the inputs needed for one ring's link and port calculation: ethPortIDs, the devnbs and
 * dev2link maps, the NodeRing and its RingBean, all fixed at construction. The inner and cross
 * node sets are filled in afterwards. Lombok's @Data adds getters, equals, hashCode and toString
 * over every field.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;

import lombok.Data;

import java.util.List;
import java.util.Map;
import java.util.Set;

@Data
public class RingLinkPort {
    private final List<String> ethPortIDs;
    private final Map<String, Set<String>> devnbs;
    private final Map<String,Set<InvL2LinkBean>> dev2link;
    private final NodeRing ring;
    private final RingBean ringbean;
    private Set<RNode> innerNodeSet;
    private Set<RNode> crossNodeSet;

    /**
     * Returns this so the two node-set setters can be chained straight after the constructor.
     */
    public RingLinkPort setInnerNodeSet(Set<RNode> innerNodeSet) {
        this.innerNodeSet = innerNodeSet;
        return this;
    }

    public RingLinkPort setCrossNodeSet(Set<RNode> crossNodeSet) {
        this.crossNodeSet = crossNodeSet;
        return this;
    }

    public RingLinkPort(List<String> ethPortIDs, Map<String,Set<String>> devnbs,Map<String,Set<InvL2LinkBean>> dev2link,NodeRing ring,RingBean ringbean){
        this.ethPortIDs = ethPortIDs;
        this.devnbs = devnbs;
        this.dev2link = dev2link;
        this.ring = ring;
        this.ringbean = ringbean;
    }
}
