/*
 * Turns an undirected neighbour table into parent/child links by peeling nodes off it. A node with
 * a single neighbour gets a one-way link and a node with two neighbours gets two-way links; each
 * handled node is removed from the table and from its neighbours' sets. updateRelationships
 * alternates the two passes until neither removes anything, consuming the table in place.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 节点父子关系更新工具
 */
public final class DirNodesUtil {

    private DirNodesUtil() {
    }

    public static void updateRelationships(Map<RNode, Set<RNode>> nbtables) {
        boolean changed = false;
        do {
            changed = updateSingleDirNodes(nbtables);
            changed = updateDoubleDirNodes(nbtables) || changed;
        } while (changed);
    }

    /**
     * 处理单向节点
     *
     * @param nbtables 存放分析过程中涉及到的所有节点信息，为key-value方式，key:节点;value 与节点{@code key}相关联的节点信息
     */
    private static boolean updateSingleDirNodes(Map<RNode, Set<RNode>> nbtables) {
        boolean changed = false;
        boolean haveupdate = false;
        do {
            haveupdate = false;
            for (Map.Entry<RNode, Set<RNode>> entry : nbtables.entrySet()) {
                RNode node = entry.getKey();
                Set<RNode> nbs = entry.getValue();
                // After one removal the map has changed, so the loop breaks and the scan restarts;
                // peeling a leaf can leave its neighbour with one entry, so a chain A-B-C is
                // removed one end at a time.
                if (nbs.size() == 1) {
                    changed = true;
                    haveupdate = true;
                    for (RNode nb : nbs) {
                        NodeRingHelper.singleDirection(node, nb);
                        // Every neighbour must also be a key in the table.
                        nbtables.get(nb).remove(node);
                    }
                    nbtables.remove(node);
                    break;
                }
            }
        } while (haveupdate);
        return changed;
    }

    /**
     * 处理双向节点
     *
     * @param nbtables 存放分析过程中涉及到的所有节点信息，为key-value方式，key:节点;value 与节点{@code key}相关联的节点信息
     */
    private static boolean updateDoubleDirNodes(Map<RNode, Set<RNode>> nbtables) {
        boolean changed = false;
        Set<RNode> delSet = new HashSet<>();
        for (Map.Entry<RNode, Set<RNode>> entry : nbtables.entrySet()) {
            RNode node = entry.getKey();
            Set<RNode> nbs = entry.getValue();
            if (nbs.size() == 2) {
                for (RNode nb : nbs) {
                    Set<RNode> nbnbs = nbtables.get(nb);
                    // A two-way link is made only when the neighbour also has exactly two
                    // neighbours, but the node is dropped either way.
                    if (nbnbs.size() == 2) {
                        NodeRingHelper.biDirection(node, nb);
                    }
                }
                delSet.add(node);
            }
        }
        for (RNode node : delSet) {
            changed = true;
            Set<RNode> nbs = nbtables.get(node);
            for (RNode nb : nbs) {
                nbtables.get(nb).remove(node);
            }
            nbtables.remove(node);
        }
        return changed;
    }
}
