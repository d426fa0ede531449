/*
 * Static helpers for ring and chain calculation over RNode and NodeRing graphs. getAllChains
 * groups nodes that have exactly one parent into rings, and breakCoreRings uses setCrossed and
 * isSetCrossed to find which rings touch one another and split rings that touch several.
 * roleCompare orders device type strings, getLinkDevKey builds an order-independent key for a pair
 * of devices, and reverseList returns a reversed copy of a list. The class holds no state apart
 * from its logger.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 *  <pre>
 * 作用： 提供静态的方法
 * </pre>
 */
public final class TunnelUtil {
    /**
     * LOGGER
     */
    private static final MisaRaLogger LOGGER =
            MisaRaLoggerFactory.getLogger(TunnelRingHandler.class);
    
    /**
     * 禁止构造
     */
    private TunnelUtil() {
        
    }
    
    /**设置两个环是交叉环
     * @param pSet  父子关系，r1是父环，r2是子环
     * @param cSet 父子关系， r2是子环，r1是父环
     * @param r1
     * @param r2    */
    public static void setCrossed(Map<NodeRing, Set<NodeRing>> pSet, Map<NodeRing, Set<NodeRing>> cSet, NodeRing r1,
                                  NodeRing r2) {
        // The test is one-way: r1's cross nodes are checked against r2's inner nodes, so calling
        // with the arguments swapped can give a different answer.
        if (isSetCrossed(r1.getCrossNodes(), r2.getInnerNodes())) {
            // The value sets are created on first use, and both maps are updated together, so
            // pSet[r1] holding r2 always goes with cSet[r2] holding r1.
            Set<NodeRing> pRings = pSet.get(r1);
            if (pRings == null) {
                pRings = new HashSet<NodeRing>();
                pSet.put(r1, pRings);
            }
            pRings.add(r2);
            Set<NodeRing> cRings = cSet.get(r2);
            if (cRings == null) {
                cRings = new HashSet<NodeRing>();
                cSet.put(r2, cRings);
            }
            
            cRings.add(r1);
        }
    }
    
    /**确定两个集合是否有交集
     * @param a
     * @param b
     * @return  */
    public static <T> boolean isSetCrossed(Set<T> a, Set<T> b) {
        
        // A null set on either side counts as no overlap, and so does an empty set, because the
        // loop then never runs.
        if (a == null || b == null) {
            return false;
        }
        
        for (T t : a) {
            if (b.contains(t)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**查找chain，返回 nodering集合
     * @param nodeSet  */
    public static Set<NodeRing> getAllChains(Collection<RNode> nodeSet) {
        Set<NodeRing> chains = new HashSet<NodeRing>();
        Map<RNode, NodeRing> node2ring = new HashMap<RNode, NodeRing>();
        
        // 找到chain
        for (RNode node : nodeSet) {
            
            List<RNode> pnodes = new ArrayList<RNode>(node.getParents());
            List<RNode> cnodes = new ArrayList<RNode>(node.getChildren());
            
            // A node with zero parents, or with two or more, is logged and skipped, so it joins no
            // ring.
            if (pnodes.size() != 1) {
                LOGGER.error("[Commonerror]: the node is not a chain node: {} parents nodes: {}", node, pnodes);
                continue;
            }
            RNode pnode = pnodes.get(0);
            
            LOGGER.warn("getAllChains: node is {}, pnode is {}", node, pnode);
            
            NodeRing pring = node2ring.get(pnode);
            // A parent outside nodeSet starts a fresh "chain" ring that takes the parent's subnet.
            // This happens for each such node, so siblings under the same outside parent get
            // separate chains. Only rings built here are returned.
            if (nodeSet.contains(pnode) == false) {
                pring = new NodeRing();
                pring.addCrossNodes(pnode);
                chains.add(pring);
                pring.setRingType("chain");
                //如果是caht 则 pnode对应的设备子网就是 此ring 对应的子网
                pring.setSubnetid(pnode.getSubnetid());
                
            }
            
            // Reached only when the parent is in nodeSet and has no ring yet. The new ring is
            // tracked in node2ring but is not added to chains, so its nodes show up in a returned
            // chain only when they are merged in as a child's ring.
            if (pring == null) {
                pring = new NodeRing();
                node2ring.put(pnode, pring);
                if (nodeSet.contains(pnode) == false) {
                    pring.addCrossNodes(pnode);
                }
                else {
                    pring.addInnerNodes(pnode);
                }
            }
            // A child that already belongs to a ring brings all of that ring's nodes with it.
            // Every child is then mapped to this ring, so the result depends on the order in which
            // nodeSet is iterated.
            for (RNode cnode : cnodes) {
                NodeRing cring = node2ring.get(cnode);
                if (cring != null) {
                    pring.addInnerNodes(cring.getAllNodes());
                }
                else {
                    pring.addInnerNodes(cnode);
                }
                
                node2ring.put(cnode, pring);
            }
            
            pring.addInnerNodes(node);
            node2ring.put(node, pring);
            
        }
        
        return chains;
    }
    
    /**拆分环，只有环有多个交点时，需要拆分
     * @param rings
     * @param corerings  */
    public static void breakCoreRings(Set<NodeRing> rings, Set<NodeRing> corerings) {
        
        Map<NodeRing, Set<NodeRing>> pSet = new HashMap<NodeRing, Set<NodeRing>>();
        Map<NodeRing, Set<NodeRing>> cSet = new HashMap<NodeRing, Set<NodeRing>>();
        
        // Every ordered pair of distinct rings is checked, because setCrossed only tests one
        // direction.
        for (NodeRing r1 : rings) {
            for (NodeRing r2 : rings) {
                if (r1.equals(r2)) {
                    continue;
                }
                
                setCrossed(pSet, cSet, r1, r2);
            }
        }
        
        Set<NodeRing> delSet = new HashSet<NodeRing>();
        Set<NodeRing> addSet = new HashSet<NodeRing>();
        // 去掉所有交叉的 交点大于2的
        for (NodeRing ring : rings) {
            // A ring is split only when at least two rings hold its cross nodes as inner nodes and
            // it has more than two cross nodes.
            if (pSet.get(ring) != null && pSet.get(ring).size() >= 2 && ring.getCrossNodes().size() > 2) {
                // r1 并且有多个交叉环的话，去掉r1
                delSet.add(ring);
                for (NodeRing pring : pSet.get(ring)) {
                    NodeRing newring = new NodeRing();
                    // Each piece copies the original inner nodes and keeps only the cross nodes
                    // that lie inside that one related ring. For example, cross nodes {A,B,C} with
                    // related inner sets {A,B} and {C} give one piece with {A,B}, while the piece
                    // with only {C} is dropped.
                    newring.addInnerNodes(ring.getInnerNodesCopy());
                    //在原来的环节点中 只保留 父环或者子环 中的包含的那些交点
                    for (RNode cnode : ring.getCrossNodes()) {
                        if (pring.getInnerNodes().contains(cnode)) {
                            newring.addCrossNodes(cnode);
                        }
                    }
                    
                    newring.setSubnetid(ring.getSubnetid());
                    if (newring.getCrossNodes().size() > 1) {
                        addSet.add(newring);
                    }
                }
                
            }
        }
        
        // Removal and addition wait until the loop ends, so the rings set is not changed while it
        // is being iterated.
        rings.removeAll(delSet);
        rings.addAll(addSet);
        
    }
    
    /** return 0: a == b;  return >0:  a > b;  return < 0: a < b
     * @param aDevType
     * @param bDevType
     * @return  */

    public static int roleCompare(String aDevType, String bDevType) {
        // null 最小
        if (aDevType == null || aDevType.isEmpty()) {
            // Null and empty strings are treated alike and rank below any non-empty type.
            if (bDevType == null || bDevType.isEmpty()) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else if (bDevType == null || bDevType.isEmpty()) {
            return 1;
        }
        

        if(aDevType.equals(bDevType)){
        	return 0 ;
        }
        //OptiX PTN 90~98 系列与 1900 级别都一样
        if(aDevType.matches("(OptiX PTN 9[0-8].*)|(OptiX PTN 1900.*)")
        		&& bDevType.matches("(OptiX PTN 9[0-8].*)|(OptiX PTN 1900.*)")){
        	return 0 ;
        }
        
        
        // The number before '-' in the last space-separated token is compared. For example, "ABC
        // 3900" against "ABC 950-X" gives 3900 - 950 = 2950, so a ranks higher.
        try {
            // 取型号最后一段中 '-' 之前的数字进行比较
            String[] astrs = aDevType.split(" ");
            String[] anumbs = astrs[astrs.length - 1].split("-");
            
            int ai = Integer.parseInt(anumbs[0]);
            
            String[] bstrs = bDevType.split(" ");
            
            String[] bnumbs = bstrs[bstrs.length - 1].split("-");
            
            int bi = Integer.parseInt(bnumbs[0]);
            
            return ai - bi;
        }
        catch (NumberFormatException e) {
            LOGGER.error("[ServiceException]: Failed to get DevType:{} {}\nexp:{} ", new Object[] {aDevType, bDevType, e.getMessage()});
            // A type whose last token has no number before '-' is logged and treated as equal.
            return 0;
        }
        
    }
    
    /** 生成链路两端设备的键，按字典序较大的设备在前，用 "&" 连接
     * @param adev
     * @param zdev
     * @return  */
    
    public static String getLinkDevKey(String adev, String zdev) {
        // The key does not depend on argument order: ("a","b") and ("b","a") both give "b&a". A
        // null adev throws from compareTo.
        return  (adev.compareTo(zdev) > 0) ? adev + "&" + zdev : zdev + "&" + adev;
    }
    
    /** 返回逆序的新列表，入参为 null 时返回 null
     * @param lst
     * @return  */
    
    public static <E> List<E> reverseList(List<E> lst) {
        if (lst == null) {
            return null;
        }
        // The copy is pre-sized, and the input list is left unchanged.
        List<E> reverse = new ArrayList<E>(lst.size());
        for (int i = lst.size() - 1; i >= 0; i-- ) {
            reverse.add(lst.get(i));
        }
        return reverse;
    }
}
