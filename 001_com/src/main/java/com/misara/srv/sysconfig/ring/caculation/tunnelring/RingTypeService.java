/*
 * Assigns each RingBean an inner type and a localized display type from its NodeRing. Access rings
 * are chain rings or rings with enough inner nodes whose product name matches a pattern. Core
 * rings are rings containing any of the given top nodes, and all remaining rings are aggregation
 * rings. The access test takes precedence over the core test.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 环类型计算服务
 */
public final class RingTypeService {
    /**
     * 计算环的层级
     */
    public void updateRingType(Map<RingBean, NodeRing> ringmaps, Map<String, NeBean> mapNeBean, Set<RNode> topNodes) {
        Map<NodeRing, Set<NodeRing>> pSet = new HashMap<>();
        Map<NodeRing, Set<NodeRing>> cSet = new HashMap<>();
        Map<NodeRing, Set<NodeRing>> sameSet = new HashMap<>();

        for (NodeRing r1 : ringmaps.values()) {
            for (NodeRing r2 : ringmaps.values()) {
                if (r1.equals(r2)) {
                    continue;
                }
                TunnelUtil.setCrossed(sameSet, sameSet, r1, r2);
                TunnelUtil.setCrossed(pSet, cSet, r1, r2);
            }
        }

        // A ring counts as core if any of its nodes, cross or inner, is among topNodes.
        Set<NodeRing> RSGSet = new HashSet<>();
        for (NodeRing r1 : ringmaps.values()) {
            for (RNode node : r1.getAllNodes()) {
                if (topNodes.contains(node)) {
                    RSGSet.add(r1);
                }
            }
        }
        Set<NodeRing> ASGSet = getCsgRings(ringmaps, mapNeBean);
        setRingType(ringmaps, RSGSet, ASGSet);
    }

    /**
     * The access check comes first, so a ring that also contains a top node is still typed access,
     * or access chain if it is a chain.
     */
    private void setRingType(Map<RingBean, NodeRing> ringmaps, Set<NodeRing> RSGSet, Set<NodeRing> ASGSet) {
        for (Map.Entry<RingBean, NodeRing> entry : ringmaps.entrySet()) {
            RingBean ringbean = entry.getKey();
            NodeRing nr = ringmaps.get(ringbean);
            if (ASGSet.contains(nr)) {
                ringbean.setRingInnerType("CSG");
                ringbean.setRingType(ResourceUtil.getMessage("RING_ACCESS"));
                if ("chain".equals(nr.getRingType())) {
                    ringbean.setRingInnerType("ACC_CHAIN");
                    ringbean.setRingType(ResourceUtil.getMessage("CHAIN_ACCESS"));
                }
                continue;
            }
            if (RSGSet.contains(nr)) {
                ringbean.setRingInnerType("RSG");
                ringbean.setRingType(ResourceUtil.getMessage("RING_CORE"));
            } else {
                ringbean.setRingInnerType("ASG");
                ringbean.setRingType(ResourceUtil.getMessage("RING_AGGRE"));
            }
        }
    }

    private Set<NodeRing> getCsgRings(Map<RingBean, NodeRing> ringmaps, Map<String, NeBean> mapNeBean) {
        Set<NodeRing> ASGSet = new HashSet<>();

        // Only product names matching this regex count toward the access node tally.
        final String predIB2NodeType = "(OptiX PTN 9[0-8].*)|(OptiX PTN 1900.*)";
        for (NodeRing r1 : ringmaps.values()) {
            if ("chain".equals(r1.getRingType())) {
                ASGSet.add(r1);
            } else {
                int csgNodeCount = 0;
                for (RNode node : r1.getInnerNodes()) {
                    // Inner nodes without an NeBean are skipped and do not count.
                    if (null == mapNeBean.get(node.getFdn())) {
                        continue;
                    }
                    String devtype = mapNeBean.get(node.getFdn()).getProductName();
                    if (devtype.matches(predIB2NodeType)) {
                        csgNodeCount++;
                    }
                }
                // Examples: 5 inner nodes with 3 matching gives access, 5 with 2 matching does
                // not, and 2 inner nodes with 1 matching gives access.
                if (csgNodeCount > 2) {
                    ASGSet.add(r1);
                } else if (r1.getInnerNodes().size() <= 2) {
                    if (csgNodeCount >= 1) {
                        ASGSet.add(r1);
                    }
                }
            }
        }
        return ASGSet;
    }
}
