/*
 * Breadth-first distance searches over RNode child links, plus helpers that wire parent and child
 * links. getDistinces runs one search from all top nodes together and keys levels by fdn.
 * getNodeDistinctMap runs a separate search per top node that never enters another top node, and
 * keeps a distance per node and per top node. Only children sets are walked, so the link direction
 * set by singleDirection decides reachability.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 
 * 
 * @note 常见方法
 */
public final class NodeRingHelper {

	/**
	 * @note 从topnodes出发逐层遍历子节点，记录每个节点fdn首次到达的层级
	 */
	public static Map<String, Integer> getDistinces(Set<RNode> topnodes) {
		// Direct children of the top nodes are level 1.
		int level = 1;

		Map<String, Integer> dis = new HashMap<String, Integer>();

		boolean haveNext = true;
		Set<RNode> inputTopNodes = topnodes;
		// Stops once a level adds no new fdn; each fdn is recorded only once, so the loop ends
		// after at most as many rounds as there are distinct fdns, plus one.
		while (haveNext) {
			Set<RNode> tmpTopNodes = new HashSet<RNode>();
			haveNext = false;
			for (RNode node : inputTopNodes) {

				for (RNode cnode : node.getChildren()) {
					// The first level reached wins. For T→A→B with B→A, A is 1 and B is 2, and A
					// is not revisited. A top node gets a level only if it is some node's child.
					if (!dis.containsKey(cnode.getFdn())) {
						haveNext = true;
						dis.put(cnode.getFdn(), level);
						tmpTopNodes.add(cnode);
					}
				}

			}
			inputTopNodes = tmpTopNodes;
			level++;
		}
		return dis;
	}

	/**
	 * 
	 * @note 获得每个节点到除topnodes节点外的最近距离(网管不能经过网管到其他网管的设备,网管不允许级联)
	 */
	public static Map<String, Map<RNode, Integer>> getNodeDistinctMap(Set<RNode> topNodes) {
		Map<String, Map<RNode, Integer>> distinctNodeMap = new HashMap<String, Map<RNode, Integer>>();
		for (RNode topNode : topNodes) {
			boolean havenext = true;
			// 下一次需要处理的节点(父hop)集合
			Set<RNode> newtopnodes = new HashSet<RNode>();
			// The search for this top node starts from its children at level 1.
			newtopnodes.addAll(topNode.getChildren());
			Set<RNode> handledNodes = new HashSet<RNode>();
			int level = 1;
			while (havenext) {
				havenext = false;
				// 当前层级处理的父节点子节点集合
				Set<RNode> tmpNewTopNodes = new HashSet<RNode>();
				for (RNode cNode : newtopnodes) {
					// Top nodes, including the start, are never recorded or expanded, so no path
					// passes through a second top node.
					if (!handledNodes.contains(cNode) && !topNodes.contains(cNode)) {
						havenext = true;
						handledNodes.add(cNode);
						tmpNewTopNodes.addAll(cNode.getChildren());
						Map<RNode, Integer> topNodeDis = distinctNodeMap.get(cNode.getFdn());
						if (null == topNodeDis) {
							topNodeDis = new HashMap<RNode, Integer>();
							distinctNodeMap.put(cNode.getFdn(), topNodeDis);
						} else {
							Integer dis = topNodeDis.get(topNode);

							// Keeps an existing distance that is smaller or equal; the node was
							// still marked handled and its children were queued above.
							if (null != dis && dis <= level) {
								continue;
							}
						}

						topNodeDis.put(topNode, level);
					}

				}
				newtopnodes = tmpNewTopNodes;
				level++;
			}
		}
		return distinctNodeMap;
	}

	/**
	 * Makes b a parent of a and a a child of b, the b→a edge that the searches follow.
	 */
	public static void singleDirection(RNode a, RNode b) {
		a.addParents(b);
		b.addChildren(a);
	}

	public static void biDirection(RNode a, RNode b) {
		singleDirection(a, b);
		singleDirection(b, a);
	}
}
