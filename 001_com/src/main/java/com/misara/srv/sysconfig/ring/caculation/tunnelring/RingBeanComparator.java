package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.msg.ring.RingBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Null rings sort before non-null ones, and two nulls are equal.
 */
public class RingBeanComparator implements Comparator<RingBean>, Serializable {

    private static final long serialVersionUID = -2589766491699675794L;

    /**
     * <pre>
     * Description copied from interface: Comparator
     * Compares its two arguments for order.  Returns a negative integer, zero, or a positive
     * integer as the first argument is less than, equal to, or greater than the second.
     * </pre>
     *
     * @param ringA ringA
     * @param ringB ringB
     * @return int
     */
    @Override
    public int compare(RingBean ringA, RingBean ringB) {
        //先检查是否为空，为空的排在前面
        if (ringA == null && ringB == null) {
            return 0;
        }
        if (ringB == null) {
            return 1;
        }
        if (ringA == null) {
            return -1;
        }
        return compareRing(ringA, ringB);


    }

    /**
     * Ring type is compared first, a missing type sorting before a present one. Next come the sorted names of
     * NEs flagged true, then the ports flagged true.
     */
    private int compareRing(RingBean ringA, RingBean ringB) {
        //ring结点都存在，则按结点进行对比
        List<String> o1OutRingNes =
            ringA.getRingNes().entrySet().stream().filter(map -> map.getValue()).map(map -> map.getKey()).sorted().collect(Collectors.toList());
        List<String> o2OutRingNes =
            ringB.getRingNes().entrySet().stream().filter(map -> map.getValue()).map(map -> map.getKey()).sorted().collect(Collectors.toList());

        int result = compareNeList(o1OutRingNes, o2OutRingNes);
        if (null == ringA.getRingType() || null == ringB.getRingType()) {
            if (null != ringA.getRingType() || null != ringB.getRingType()) {
                return null == ringA.getRingType() ? -1 : 1;
            }
        } else if (!ringA.getRingType().equals(ringB.getRingType())) {
            return ringA.getRingType().compareTo(ringB.getRingType());
        }
        //有结点不同则有结点对应小的在前
        if (0 != result) {
            return result;
        }

        //每个结点都相同则按端口进行排序
        Set<String> o1crossports = getCrossPortSet(ringA);
        Set<String> o2crossports = getCrossPortSet(ringB);

        // A ring with fewer flagged ports sorts first. For example, 2 against 3 ports gives -1.
        if (o1crossports.size() != o2crossports.size()) {
            return o1crossports.size() - o2crossports.size();
        }

        String[] o1ports = o1crossports.toArray(new String[0]);
        Arrays.sort(o1ports);

        String[] o2ports = o2crossports.toArray(new String[0]);
        Arrays.sort(o2ports);

        for (int i = 0; i < o1ports.length; i++) {
            if (!o1ports[i].equals(o2ports[i])) {
                return o1ports[i].compareTo(o2ports[i]);
            }
        }
        return 0;
    }

    /**
     * Keeps only the port keys whose value is true. A null Boolean value throws on unboxing.
     */
    private Set<String> getCrossPortSet(RingBean ringA) {
        Set<String> o1crossports = new HashSet<>();
        for (String devid : ringA.getRingPorts().keySet()) {
            if (ringA.getRingPorts().get(devid)) {
                o1crossports.add(devid);
            }
        }
        return o1crossports;
    }

    /**
     * Compares element by element, and a shorter prefix sorts first. For example, [a, b] against
     * [a, b, c] gives -1.
     */
    private int compareNeList(List<String> o1OutRingNes, List<String> o2OutRingNes) {
        int neLen = Math.min(o1OutRingNes.size(), o2OutRingNes.size());
        for (int i = 0; i < neLen; i++) {
            int result = o1OutRingNes.get(i).compareTo(o2OutRingNes.get(i));
            if (result != 0) {
                return result;
            }
        }
        return o1OutRingNes.size() - o2OutRingNes.size();
    }


}
