/*
 * Folds short chains into rings. mergeChainsToRings first lets chains absorb the chains they
 * touch. Each remaining chain with at least chainMergeNodeCount inner nodes is then added to rings
 * as is, and each smaller one is merged into the first ring it connects to, in sorted order. Chain
 * and ring objects are changed in place, and chains merged into a ring are removed from rings at
 * the end.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MergeChain {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MergeNodeRing.class);

    public void mergeChainsToRings(Set<NodeRing> rings, Set<NodeRing> chains, int chainMergeNodeCount) {
        LOGGER.warn("chainMergeNodeCount is {} ", chainMergeNodeCount);
        LOGGER.warn("start mergeChainsToRings : chains.size() is {} rings.size() is {} ", chains.size(), rings.size());

        Set<NodeRing> addedChains = new HashSet<>();//合并环后需要添加到Rings中去的chains
        Set<NodeRing> handledChains = new HashSet<>();//合并chain时的已处理的chain集合,用于跳过对已处理环的合并

        List<NodeRing> sortedChains = NodeRingComparator.sortNodeRings(chains);
        //desc: 将相连的chain合并
        mergeChainToChain(handledChains, sortedChains);

        List<NodeRing> sortedRings = NodeRingComparator.sortNodeRings(rings);
        Set<NodeRing> removedChains = new HashSet<>();//合并环后需要删除的chains
        //desc: 按阈值处理chain，并将不需要再进行合并的chain添加到Rings中，以供后续环形分析。
        for (NodeRing chain : sortedChains) {
            if (null == chain.getInnerNodes()) {
                LOGGER.error("abnormal chain is : {}", chain);
                continue;
            }
            // A chain absorbed by another chain is skipped, since its nodes already live in the
            // absorbing chain.
            if (handledChains.contains(chain)) {
                LOGGER.warn("handled chain is : {}", chain);
                continue;
            }
            //desc: 当一个chain中包含的RNode数量不少于chainMergeNodeCount时，无需合并
            if (chain.getInnerNodes().size() >= chainMergeNodeCount) {
                addedChains.add(chain);
            } else {
                //desc: 合并chain与ring
                mergeChainToRing(sortedRings, removedChains, chain);
            }
        }
        rings.addAll(addedChains);

        LOGGER.warn("[mergeChainsToRings]: will remove chain from rings, remove chain size is {}, rings size is {}", removedChains.size(), rings.size());
        rings.removeAll(removedChains);
        LOGGER.warn("[mergeChainsToRings]: after remove chain from rings, rings size is {}", rings.size());
        LOGGER.warn("[mergeChainsToRings]:end. mergeChainsToRings : chains.size() is {}   rings.size() is  {}", chains.size(), rings.size());
    }

    /**
     * @param handledChains(in-out): 已被合并的chains
     * @param sortedChains(in): 排序过的chains
     */
    private void mergeChainToChain(Set<NodeRing> handledChains, List<NodeRing> sortedChains) {
        for (NodeRing chain : sortedChains) {
            if (handledChains.contains(chain)) {
                continue;
            }
            // Both loops share handledChains, so an absorbed chain is skipped both as absorber and
            // as candidate; because chain grows during this loop, later tmpChains are tested
            // against its enlarged inner set.
            for (NodeRing tmpChain : sortedChains) {
                if (chain.equals(tmpChain) || handledChains.contains(tmpChain)) {
                    continue;
                }
                // A pair where these node sets are null is logged and skipped.
                if (null == tmpChain.getAllNodes() || null == chain.getCrossNodes()) {
                    LOGGER.error("abnormal chain is : {}, tmpChain is : {}", chain, tmpChain);
                    continue;
                }
                //desc: tmpChain的crossnode与chain的innernode存在交集时，
                //      将tmpChain的所有节点加入到chain的innernode中，
                //      并将tmpChain加入到handledChains中
                if (TunnelUtil.isSetCrossed(tmpChain.getCrossNodes(), chain.getInnerNodes())) {
                    LOGGER.info("will merge chain to chain, add node chain is {}, delete chain is {}", chain, tmpChain);
                    chain.addInnerNodes(tmpChain.getAllNodes());
                    handledChains.add(tmpChain);
                }
            }
        }
        LOGGER.warn("[mergeChainsToRings]: handledChanis size is {}", handledChains.size());
    }

    /**
     * @param sortedRings(in) NodeRingComparator.sortNodeRings()排序过的rings，顺序一定，以保证先转换排名小的环
     * @param removedChains(out) ring与chain合并后，chain需要删除的chain
     * @param chain(in) 当前需要被与ring合并的chain
     */
    private void mergeChainToRing(List<NodeRing> sortedRings, Set<NodeRing> removedChains, NodeRing chain) {
        boolean isConnectedToRing = false;
        for (NodeRing ring : sortedRings) {
            if (null == ring.getCrossNodes() || null == chain.getInnerNodes()) {
                LOGGER.error("abnormal chain is :{} ring is : {}", chain, ring);
                continue;
            }
            //desc: chain包含环中所有crossnodes时，跳过该环
            if (chain.getInnerNodes().containsAll(ring.getCrossNodes())) {
                LOGGER.info("[mergeChainsToRings]: ring crossNodes are all belong to chain inner nodes. ring is [{}], chain is [{}].", ring, chain);
                continue;
            }
            // desc: ring与chain存在crossnodes，本chain可以合并到ring中
            if (!TunnelUtil.isSetCrossed(ring.getCrossNodes(), chain.getInnerNodes())) {
                continue;
            }
            removedChains.add(chain);
            LOGGER.warn("[mergeChainsToRings]: chain connected to ring : chain is [{}], ring is [{}].", chain, ring);
            // Example: ring cross {X,Y}, chain inner {X,C} and chain cross {Z} give ring inner
            // plus {X,C} and ring cross {Y,Z}.
            ring.addInnerNodes(chain.getInnerNodes());
            ring.delCrossNodes(chain.getInnerNodes());
            ring.addCrossNodes(chain.getCrossNodes());
            LOGGER.warn("[mergeChainsToRings]:after merge: chain is [{}], ring is [{}].", chain, ring);
            isConnectedToRing = true;
            // Only the first matching ring takes the chain.
            break;
        }
        // A chain that touches no ring is only logged; it is neither added to rings nor removed
        // from them.
        if (!isConnectedToRing) {
            LOGGER.error("seperate chain is {}", chain);
        }
    }
}
