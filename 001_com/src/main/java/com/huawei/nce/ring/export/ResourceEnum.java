/*
 * Turns a collection of beans into one map per bean, keyed by header names, for row-based export.
 * Each constant handles one bean type and reads its getters in a fixed order, putting the n-th
 * value under headers.get(n). The headers list therefore sets both the key names and how many
 * entries are needed. Elements must be of that constant's bean type, or the cast fails, and
 * headers must hold at least as many entries as values read. An empty collection gives an empty
 * list.
 */
package com.huawei.nce.ring.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源Enum类
 * 
 */
public enum ResourceEnum implements GenerateRowMap {
    /**
     * Reads nine values from NeRelRingBean elements, so headers needs at least nine entries:
     * headers.get(0) gets getNeName and headers.get(8) gets getRingType.
     */
    NE {
        @Override
        public List<Map<String, Object>> getRowMap(Collection<?> collection, List<String> headers) {
            List<Map<String, Object>> rowsMap = new ArrayList<>();
            for (Object obj : collection) {
                // A new map per element keeps rows independent. HashMap keeps no insertion order,
                // so column order must come from headers, and a repeated header name keeps only
                // the later value.
                Map<String, Object> map = new HashMap<>();
                map.put(headers.get(0), ((NeRelRingBean) obj).getNeName());
                map.put(headers.get(1), ((NeRelRingBean) obj).getNeIp());
                map.put(headers.get(2), ((NeRelRingBean) obj).getRingName());
                map.put(headers.get(3), ((NeRelRingBean) obj).getAliasRingName());
                map.put(headers.get(4), ((NeRelRingBean) obj).getRingArea1());
                map.put(headers.get(5), ((NeRelRingBean) obj).getRingArea2());
                map.put(headers.get(6), ((NeRelRingBean) obj).getRingArea3());
                map.put(headers.get(7), ((NeRelRingBean) obj).getRingBandwidth());
                map.put(headers.get(8), ((NeRelRingBean) obj).getRingType());
                rowsMap.add(map);
            }
            return rowsMap;
        }
    },

    /**
     * Reads eleven values, indexes 0 to 10, from InterfaceRelRingBean elements; the interface
     * fields come first, then the NE fields, then the ring fields.
     */
    INTERFACE {
        @Override
        public List<Map<String, Object>> getRowMap(Collection<?> collection, List<String> headers) {
            List<Map<String, Object>> rowsMap = new ArrayList<>();
            for (Object obj : collection) {
                Map<String, Object> map = new HashMap<>();
                map.put(headers.get(0), ((InterfaceRelRingBean) obj).getInterfaceName());
                map.put(headers.get(1), ((InterfaceRelRingBean) obj).getInterfaceIp());
                map.put(headers.get(2), ((InterfaceRelRingBean) obj).getNeName());
                map.put(headers.get(3), ((InterfaceRelRingBean) obj).getNeIp());
                map.put(headers.get(4), ((InterfaceRelRingBean) obj).getRingName());
                map.put(headers.get(5), ((InterfaceRelRingBean) obj).getAliasRingName());
                map.put(headers.get(6), ((InterfaceRelRingBean) obj).getRingArea1());
                map.put(headers.get(7), ((InterfaceRelRingBean) obj).getRingArea2());
                map.put(headers.get(8), ((InterfaceRelRingBean) obj).getRingArea3());
                map.put(headers.get(9), ((InterfaceRelRingBean) obj).getRingBandwidth());
                map.put(headers.get(10), ((InterfaceRelRingBean) obj).getRingType());
                rowsMap.add(map);
            }
            return rowsMap;
        }
    },

    /**
     * Reads seventeen values, indexes 0 to 16, from LinkRelRingBean elements: link fields, then
     * source fields, then destination fields, then ring fields.
     */
    LINK {
        @Override
        public List<Map<String, Object>> getRowMap(Collection<?> collection, List<String> headers) {
            List<Map<String, Object>> rowsMap = new ArrayList<>();
            for (Object obj : collection) {
                Map<String, Object> map = new HashMap<>();
                // This is checked only when assertions are enabled; without them, a wrong type
                // still fails at the cast below. A null element passes the cast but fails on the
                // first getter call.
                assert obj instanceof LinkRelRingBean;
                map.put(headers.get(0), ((LinkRelRingBean) obj).getLinkName());
                map.put(headers.get(1), ((LinkRelRingBean) obj).getLinkType());
                map.put(headers.get(2), ((LinkRelRingBean) obj).getSrcNeName());
                map.put(headers.get(3), ((LinkRelRingBean) obj).getSrcNeIp());
                map.put(headers.get(4), ((LinkRelRingBean) obj).getSrcInterfaceName());
                map.put(headers.get(5), ((LinkRelRingBean) obj).getSrcInterfaceIp());
                map.put(headers.get(6), ((LinkRelRingBean) obj).getDstNeName());
                map.put(headers.get(7), ((LinkRelRingBean) obj).getDstNeIp());
                map.put(headers.get(8), ((LinkRelRingBean) obj).getDstInterfaceName());
                map.put(headers.get(9), ((LinkRelRingBean) obj).getDstInterfaceIp());
                map.put(headers.get(10), ((LinkRelRingBean) obj).getRingName());
                map.put(headers.get(11), ((LinkRelRingBean) obj).getAliasRingName());
                map.put(headers.get(12), ((LinkRelRingBean) obj).getRingArea1());
                map.put(headers.get(13), ((LinkRelRingBean) obj).getRingArea2());
                map.put(headers.get(14), ((LinkRelRingBean) obj).getRingArea3());
                map.put(headers.get(15), ((LinkRelRingBean) obj).getRingBandwidth());
                map.put(headers.get(16), ((LinkRelRingBean) obj).getRingType());
                rowsMap.add(map);
            }
            return rowsMap;
        }
    }

}
