package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RNodeComparator implements Comparator<RNode>, Serializable {

    private static final long serialVersionUID = -2589766491699675794L;

    /**
     * <pre>
     * Description copied from interface: Comparator
     * Compares its two arguments for order.  Returns a negative integer, zero, or a positive
     * integer as the first argument is less than, equal to, or greater than the second.
     * </pre>
     *
     * @param o1 o1
     * @param o2 o2
     * @return int
     */
    @Override
    public int compare(RNode o1, RNode o2) {
        // Orders by name alone, so two nodes with the same name compare as equal. A null name
        // throws NullPointerException.
        return o1.getName().compareTo(o2.getName());
    }

    /**
     * <pre>
     * Method sortRNodes.
     * </pre>
     *
     * @param nodes
     *            : Collection
     * @return List<RNode>
     */
    public static List<RNode> sortRNodes(Collection<RNode> nodes) {
        RNode[] nodeArray = nodes.toArray(new RNode[0]);
        // Arrays.asList gives a fixed-size list backed by the array. Callers may sort or set
        // elements, but add and remove throw. The input collection itself is not reordered.
        List<RNode> result = Arrays.asList(nodeArray);
        Collections.sort(result, new RNodeComparator());
        return result;
    }

}
