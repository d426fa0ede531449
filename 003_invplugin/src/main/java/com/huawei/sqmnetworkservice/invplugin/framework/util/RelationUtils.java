/*
 * Indexes a list of full-named property maps by each map's showName value, so a display name can
 * be resolved to its resource instance id and related fields. Both methods read through
 * PropertyNameUtils.getValue with the same resource type. Both skip maps whose showName
 * AnlyStringUtils.isEmpty rejects. A later map overwrites an earlier one that has the same
 * showName.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class RelationUtils {
    private RelationUtils() {
    }

    public static Map<Object, Object> getShowName2ResInsIds(InvResType resType, List<Map<String, Object>> keyValueMaps) {
        HashMap<Object, Object> results = Maps.newHashMapWithExpectedSize(keyValueMaps.size());
        for (Map<String, Object> keyValues : keyValueMaps) {
            // Objects.toString with a null default keeps a missing value null instead of turning
            // it into the text "null".
            String showName = Objects.toString(PropertyNameUtils.getValue(keyValues, resType, "showName"), null);
            if (AnlyStringUtils.isEmpty(showName)) {
                continue;
            }

            Object resInsId = PropertyNameUtils.getValue(keyValues, resType, "res_ins_id");
            // A repeated showName replaces the earlier entry, and the stored id may itself be
            // null.
            results.put(showName, resInsId);
        }
        return results;
    }

    // key: showName,value:{res_ins_id:id,commonuuid:id,domainType:type}
    public static Map<Object, Map<String, Object>> getShowName2ResInsIdsAndCommonuuids(InvResType resType,
        List<Map<String, Object>> keyValueMaps) {
        Map<Object, Map<String, Object>> results = Maps.newHashMapWithExpectedSize(keyValueMaps.size());
        for (Map<String, Object> keyValues : keyValueMaps) {
            String showName = Objects.toString(PropertyNameUtils.getValue(keyValues, resType, "showName"), null);
            if (AnlyStringUtils.isEmpty(showName)) {
                continue;
            }

            Object resInsId = PropertyNameUtils.getValue(keyValues, resType, "res_ins_id");
            Object commonuuid = PropertyNameUtils.getValue(keyValues, resType, "commonuuid");
            Object domainType = PropertyNameUtils.getValue(keyValues, resType, "domainType");
            // A missing domainType defaults to "ipran"; the other two fields get no default.
            if (domainType == null) {
                domainType = "ipran";
            }
            // Guava's ImmutableMap builder rejects null values, so every map with a usable
            // showName must carry non-null res_ins_id and commonuuid values or this call throws.
            Map<String, Object> showName2ResInsIdsAndCommonuuids = ImmutableMap.<String, Object>builder()
                .put("res_ins_id", resInsId)
                .put("commonuuid", commonuuid)
                .put("domainType", domainType)
                .build();
            results.put(showName, showName2ResInsIdsAndCommonuuids);
        }
        return results;
    }
}
