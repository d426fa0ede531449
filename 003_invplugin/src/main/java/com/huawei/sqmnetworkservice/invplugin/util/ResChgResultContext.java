/*
 * Holds the state for copying inventory properties between resource types, in one of two modes
 * chosen by the constructor. The srcKeyValues and prefix constructor serves setDstValue. The
 * dtsMap and type constructor serves the other setters, which write into dtsMap under names built
 * by PropertyNameUtils.getFullName. The fields of the other mode stay null, so calls must match
 * the constructor used.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResChgResultContext {

    private Map<String, Map<String, Object>> srcKeyValues;

    private String prefix;
    private Map<String, Object> dtsMap;
    InvResType srcType;
    InvResType dtsType;

    public ResChgResultContext(Map<String, Map<String, Object>> srcKeyValues, String prefix) {
        this.srcKeyValues = srcKeyValues;
        this.prefix = prefix;
    }

    public ResChgResultContext(Map<String, Object> dtsMap, InvResType srcType, InvResType dtsType) {
        this.dtsMap = dtsMap;
        this.srcType = srcType;
        this.dtsType = dtsType;
    }

    /**
     * Copies only when srcMap has the source full name. If srcMap also holds an object under the
     * source type name, that object, read back through JSON as a Map, must contain the short
     * property name too.
     */
    public void setValueIfPresent(String dtsProperty, Map<String, Object> srcMap, String srcProperty) {
        String srcPropertyFullname = PropertyNameUtils.getFullName(srcType, srcProperty);
        if (srcMap.containsKey(srcPropertyFullname) && srcContainsKey(srcMap, srcProperty)) {
            dtsMap.put(PropertyNameUtils.getFullName(dtsType, dtsProperty), srcMap.get(srcPropertyFullname));
        }
    }

    private boolean srcContainsKey(Map<String, Object> srcMap, String srcProperty) {
        Object srcDataMap = srcMap.get(srcType.toString());
        if (srcDataMap == null) {
            return true;
        }
        String jsonString = JsonUtil.toJson(srcDataMap);
        Map srcKeyValue = JSONObject.parseObject(jsonString, Map.class);
        return srcKeyValue.containsKey(srcProperty);
    }

    public void setValueFromMapDirectly(List<String> properties, Map<String, Object> srcMap) {
        // Copies every listed property and writes null where the source full name is missing.
        properties.forEach(property ->
            dtsMap.put(PropertyNameUtils.getFullName(dtsType, property),
                srcMap.get(PropertyNameUtils.getFullName(srcType, property))));
    }

    public void setValue(String dtsProperty, Object fixedValue) {
        dtsMap.put(PropertyNameUtils.getFullName(dtsType, dtsProperty), fixedValue);
    }

    /**
     * Writes under prefix plus dst, using null when the id or the property is absent.
     */
    public void setDstValue(String id, Map<String, Object> results, String propertyName, String dst) {
        results.put(prefix + dst, srcKeyValues.getOrDefault(id, Collections.emptyMap()).getOrDefault(propertyName,
            null));
    }
}
