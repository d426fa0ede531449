/*
 * Links rings as parent and child and writes the result into each RingBean's parent and child name
 * sets. buildMapping first gathers, per ring, the parents of its cross nodes and the set of its
 * inner nodes. buildRelation then checks every ordered pair of distinct rings. The configured
 * discovery model can exclude pairs, so the call reads that setting before building relations.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.msg.ring.RingBean;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 根据环的交叉节点的父节点与其他环的内部节点的交集，建立环之间的父子关系
 */
public final class RingRelationUtil {

    private static final String DISCOVER_RING_MODEL_KEY = "DISCOVER_RING_MODEL";
    /**
     * When the configured model equals this value, pairs touching a ring typed ASG or RSG are
     * skipped.
     */
    private static final int DISCOVER_RING_MODEL_TUNNEL_FIXED = 4;

    private RingRelationUtil() {

    }

    public static void updateRingRingRelations(final Map<RingBean, NodeRing> ringmaps) {
        final Map<RingBean, Set<RNode>> ring2CrossParentNes = new HashMap<>();
        final Map<RingBean, Set<RNode>> ring2InnerNes = new HashMap<>();

        buildMapping(ringmaps, ring2CrossParentNes, ring2InnerNes);

        final PropertyMgr propertyMgr = PropertyMgr.getInstance();
        // With no configured value the model defaults to 0, so every pair is considered.
        Integer discoverRingModel = propertyMgr.getConfigValue(DISCOVER_RING_MODEL_KEY, Integer.valueOf(0));
        buildRelation(ring2CrossParentNes, ring2InnerNes, discoverRingModel);
    }

    /**
     * Ring A becomes a child of ring B when some parent of A's cross nodes is an inner node of B.
     * Only rings that have cross nodes can act as A, and only rings that have inner nodes can act
     * as B.
     */
    private static void buildRelation(final Map<RingBean, Set<RNode>> ring2CrossParentNes,
                                      final Map<RingBean, Set<RNode>> ring2InnerNes,
                                      final Integer discoverRingModel) {
        for (final Map.Entry<RingBean, Set<RNode>> crossEntry : ring2CrossParentNes.entrySet()) {
            for (final Map.Entry<RingBean, Set<RNode>> innerEntry : ring2InnerNes.entrySet()) {
                if (crossEntry.getKey().equals(innerEntry.getKey())) {
                    continue;
                }

                final RingBean aRing = crossEntry.getKey();
                final RingBean bRing = innerEntry.getKey();
                if (discoverRingModel.intValue() == DISCOVER_RING_MODEL_TUNNEL_FIXED) {
                    if (aRing.getRingInnerType().equals("ASG") || aRing.getRingInnerType().equals("RSG")
                            || bRing.getRingInnerType().equals("ASG") || bRing.getRingInnerType().equals("RSG")) {
                        continue;
                    }
                }

                // Works on a copy because retainAll changes its target, and A's cross-parent set
                // is reused against every other ring B.
                final Set<RNode> crossParentNes = new HashSet<>();
                crossParentNes.addAll(crossEntry.getValue());
                crossParentNes.retainAll(innerEntry.getValue());
                if (crossParentNes.isEmpty()) {
                    continue;
                }

                // Together with the check below, this keeps one direction per pair. If A was
                // earlier made B's parent, A already lists B as a child, so B is not added as A's
                // parent. Which direction wins depends on HashMap iteration order.
                if (!(aRing.getChildRingSet().contains(bRing.getRingName()))) {
                    aRing.getPRingSet().add(bRing.getRingName());
                }

                if (!(bRing.getPRingSet().contains(aRing.getRingName()))) {
                    bRing.getChildRingSet().add(aRing.getRingName());
                }
            }
        }
    }

    /**
     * Fills both output maps keyed by the same RingBean. Rings whose cross or inner node
     * collection is null get no entry in that map.
     */
    private static void buildMapping(final Map<RingBean, NodeRing> ringmaps,
                                     final Map<RingBean, Set<RNode>> ring2CrossParentNes,
                                     final Map<RingBean, Set<RNode>> ring2InnerNes) {
        for (final Map.Entry<RingBean, NodeRing> entry : ringmaps.entrySet()) {
            final Set<RNode> crossParentNes = new HashSet<>();
            if (null != entry.getValue().getCrossNodes()) {
                for (RNode node : entry.getValue().getCrossNodes()) {
                    // Cross nodes without parents add nothing, so a ring whose cross nodes all
                    // lack parents maps to an empty set.
                    if (null == node.getParents()) {
                        continue;
                    }

                    crossParentNes.addAll(node.getParents());
                }

                ring2CrossParentNes.put(entry.getKey(), crossParentNes);
            }

            if (null != entry.getValue().getInnerNodes()) {
                // Stores the NodeRing's own inner-node set, not a copy, which is why buildRelation
                // never modifies these values.
                ring2InnerNes.put(entry.getKey(), entry.getValue().getInnerNodes());
            }
        }
    }
}
