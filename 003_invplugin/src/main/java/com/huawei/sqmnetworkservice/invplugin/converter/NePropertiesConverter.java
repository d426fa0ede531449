/*
 * Builds link rows, and delete lists, driven by changes to network element (NE) records.
 * processDeleteNe collects NE commonuuids and looks up the dependent resources, either links by
 * aDevUUID or zDevUUID, or other resources by devUUID. It returns their identifiers in full-name
 * form. linkUpdate indexes NE records by commonuuid and queries links whose a-end or z-end device
 * matches. It then copies each end's NE attributes through aMapping or zMapping and finishes the
 * row with processLinkFullName.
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
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NE信息转换
 */
public class NePropertiesConverter extends PropertiesConverter {
    private static final Logger LOGGER = OssLogFactory.getLogger(NePropertiesConverter.class);


    public static List<Map<String, Object>> processDeleteNe(InvResType invResType, List<Map<String, Object>> list, boolean isLink) {
        Set<String> neResIds = new HashSet<>(list.size());
        List<Map<String, Object>> result = new ArrayList<>();
        // The NE id is read from the key built by joining the NE resource type with "commonuuid",
        // so input rows are expected to carry fully qualified property names.
        list.forEach(data -> neResIds.add(AnlyStringUtils.valueOf(data.get(AnlyStringUtils.joinString(EnumAnlyResType.NE.getResType().toString(), "commonuuid")))));
        // For links, both ends are queried and the merged results keep commonuuid and res_ins_id.
        // For other resource types, a single devUUID query keeps commonuuid and devUUID.
        if (isLink) {
            Map<String, Map<String, Object>> aPerfL2LinkMap = PerfInvQuery.queryByIds(invResType.getResType(), neResIds, "aDevUUID", Arrays.asList("commonuuid", "res_ins_id"));
            Map<String, Map<String, Object>> zPerfL2LinkMap = PerfInvQuery.queryByIds(invResType.getResType(), neResIds, "zDevUUID", Arrays.asList("commonuuid", "res_ins_id"));
            // Merging lets a z-end result replace an a-end result with the same key.
            aPerfL2LinkMap.putAll(zPerfL2LinkMap);
            result.addAll(PropertyNameUtils.toFullName(invResType, new ArrayList<>(aPerfL2LinkMap.values())));
        } else {
            Map<String, Map<String, Object>> map = PerfInvQuery.queryByIds(invResType.getResType(), neResIds, "devUUID", Arrays.asList("commonuuid", "devUUID"));
            result.addAll(PropertyNameUtils.toFullName(invResType, new ArrayList<>(map.values())));
        }
        return result;
    }


    @Override
    public List<Map<String, Object>> linkUpdate(InvResType invResType, List<Map<String, Object>> list, Map<String, String> aMapping, Map<String, String> zMapping, String action) {
        Set<String> neResIds = new HashSet<>(list.size());
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Map<String, Object>> neMaps = Maps.newHashMap();
        for (Map<String, Object> data : list) {
            // A row without an NE entry yields an empty map and is skipped by the next check. If
            // commonuuids repeat, the later NE record wins in neMaps.
            Map<String, Object> ne = (Map<String, Object>) data.getOrDefault(EnumAnlyResType.NE.getResType().toString(), Maps.newHashMap());
            if (AnlyMapUtils.isEmpty(ne) || ne.get("commonuuid") == null) {
                continue;
            }
            neResIds.add(ne.get("commonuuid").toString());
            neMaps.put(ne.get("commonuuid").toString(), ne);
        }
        // showName and description are fetched so processLinkFullName can build the link's
        // fullName from the query result.
        List<String> property = Lists.newArrayList("commonuuid", "description", "showName", "aDevUUID", "zDevUUID");
        property.addAll(aMapping.values());
        property.addAll(zMapping.values());
        Map<String, Map<String, Object>> aPerfL2LinkMap = PerfInvQuery.queryByIds(invResType.getResType(), neResIds, "aDevUUID", property);
        Map<String, Map<String, Object>> zPerfL2LinkMap = PerfInvQuery.queryByIds(invResType.getResType(), neResIds, "zDevUUID", property);
        aPerfL2LinkMap.putAll(zPerfL2LinkMap);
        // An empty result is only logged, and the method then returns an empty list.
        if (AnlyMapUtils.isEmpty(aPerfL2LinkMap)) {
            LOGGER.error("get Link info is null!");
        }
        for (Map<String, Object> link : aPerfL2LinkMap.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("commonuuid", link.get("commonuuid"));
            // A device not in this batch maps to null here, so that end contributes nothing.
            // processLinkFullName then falls back to the device name held on the link itself.
            processProperties(aMapping, neMaps.get(link.get("aDevUUID").toString()), map);
            processProperties(zMapping, neMaps.get(link.get("zDevUUID").toString()), map);
            // This must run after both processProperties calls, because it prefers the device
            // names they copied into map over those on the link.
            processLinkFullName(map, link);
            if ("update".equals(action)) {
                result.add(PropertyNameUtils.toFullName(invResType, map));
            } else {
                result.add(map);
            }
        }
        return result;
    }
}
