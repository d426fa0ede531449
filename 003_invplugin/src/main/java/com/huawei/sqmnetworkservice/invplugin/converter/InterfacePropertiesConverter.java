/*
 * Turns changed interface records into update rows for the links that end on those interfaces.
 * Each input row supplies an IP interface record, or an Ethernet port record when no IP interface
 * is present. These records are indexed by commonuuid. The collected ids are queried twice, once
 * against the links' aEndInterfaceUUID and once against zEndInterfaceUUID. For every link
 * returned, the interface attributes of each end are renamed through aMapping or zMapping into a
 * row keyed by the link's commonuuid.
 */
package com.huawei.sqmnetworkservice.invplugin.converter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 接口信息转换
 */
public class InterfacePropertiesConverter extends PropertiesConverter {
    private static final Logger LOGGER = OssLogFactory.getLogger(InterfacePropertiesConverter.class);

    @Override
    public List<Map<String, Object>> linkUpdate(InvResType invResType, List<Map<String, Object>> list, Map<String, String> aMapping, Map<String, String> zMapping, String action) {
        Set<String> ltpResIds = new HashSet<>(list.size());
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Map<String, Object>> ltpMaps = Maps.newHashMap();
        for (Map<String, Object> data : list) {
            // The IP interface wins when both are present, and an entry with neither yields an
            // empty map, which the next check skips.
            Map<String, Object> ltp = data.get(EnumAnlyResType.IPInterface.getResType().toString()) == null ?
                    (Map<String, Object>) data.getOrDefault(EnumAnlyResType.EthernetPort.getResType().toString(), Maps.newHashMap()) :
                    (Map<String, Object>) data.get(EnumAnlyResType.IPInterface.getResType().toString());
            // Without a commonuuid the interface can neither be queried nor matched back to a link
            // end, so it is dropped. If two inputs share a commonuuid, the later one replaces the
            // earlier in ltpMaps.
            if (AnlyMapUtils.isEmpty(ltp) || ltp.get("commonuuid") == null) {
                continue;
            }
            ltpResIds.add(ltp.get("commonuuid").toString());
            ltpMaps.put(ltp.get("commonuuid").toString(), ltp);
        }
        // Both end UUIDs are requested so each link can be matched back to its interfaces. The
        // mapped target names are requested as well.
        List<String> property = Lists.newArrayList("commonuuid", "aEndInterfaceUUID", "zEndInterfaceUUID");
        property.addAll(aMapping.values());
        property.addAll(zMapping.values());
        Map<String, Map<String, Object>> aPerfL2LinkMap = PerfInvQuery.queryByIds(invResType.getResType(), ltpResIds, "aEndInterfaceUUID", property);
        Map<String, Map<String, Object>> zPerfL2LinkMap = PerfInvQuery.queryByIds(invResType.getResType(), ltpResIds, "zEndInterfaceUUID", property);
        // Results from the two queries are merged, and a z-end entry replaces an a-end entry with
        // the same key.
        aPerfL2LinkMap.putAll(zPerfL2LinkMap);
        // An empty result is only logged, so the loop below does nothing and an empty list is
        // returned.
        if (AnlyMapUtils.isEmpty(aPerfL2LinkMap)) {
            LOGGER.error("get Link info is null!");
        }
        for (Map<String, Object> link : aPerfL2LinkMap.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("commonuuid", link.get("commonuuid"));
            // An end whose interface is not in this batch gives null here, and processProperties
            // then returns without copying, so only ends present in the input contribute
            // attributes.
            processProperties(aMapping, ltpMaps.get(link.get("aEndInterfaceUUID").toString()), map);
            processProperties(zMapping, ltpMaps.get(link.get("zEndInterfaceUUID").toString()), map);
            // Only the "update" action passes the row through PropertyNameUtils.toFullName; any
            // other action returns the row with its short property names.
            if ("update".equals(action)) {
                result.add(PropertyNameUtils.toFullName(invResType, map));
            } else {
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Copies the interface's "name" value into map under the key given by interfaceName, and does
     * nothing if either map is null.
     */
    public static void processInterfaceName(Map<String, Object> map, Map<String, Object> interfaceMap, String interfaceName) {
        if (map == null || interfaceMap == null) {
            return;
        }
        map.put(interfaceName, interfaceMap.get("name"));
    }

}
