/*
 * Builds dot-joined property keys of the form owner.resType.property and uses them to read, test
 * and re-key maps of resource properties, and also cuts the resource-type text back out of such
 * keys. Every method that looks up or re-keys by full name builds its key with the InvResType form
 * of getFullName, and the EnumResType overloads first unwrap their enum to an InvResType, so all
 * paths agree on one key format. RelationUtils reads showName and ids through getValue. The class
 * holds no state, so its methods need no call order.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public final class PropertyNameUtils {
    /**
     * Joins owner, resource type and property name into one key; getSimpleName also strips one
     * leading copy of it after removing the type text.
     */
    private static final String FULL_NAME_SEPARATOR = ".";

    private PropertyNameUtils() {
    }

    /**
     * Unwraps the enum constant and delegates, so both overloads produce the same key for the same
     * underlying InvResType.
     */
    public static String getFullName(EnumResType resType, String propertyName) {
        return getFullName(resType.getResType(), propertyName);
    }

    /**
     * 返回拼接资源类型后的属性名称
     *
     * @param resType 资源类型
     * @param propertyName 属性名称
     * @return 拼接后的属性名称 为owner+FULL_NAME_SEPARATOR+resType+FULL_NAME_SEPARATOR+propertyName
     */
    public static String getFullName(InvResType resType, String propertyName) {
        // Example: owner X, resource type T and property ip give "X.T.ip". A null propertyName is
        // added by StringJoiner as the text "null" rather than failing.
        return new StringJoiner(FULL_NAME_SEPARATOR).add(resType.getOwner().toString())
            .add(resType.getResType()).add(propertyName).toString();
    }

    public static Set<String> getFullNames(InvResType resType, Set<String> propertyNames) {
        // Every name gets the same owner.type prefix, so distinct input names stay distinct in the
        // result set.
        return propertyNames.stream().map(it -> getFullName(resType, it)).collect(Collectors.toSet());
    }

    /**
     * 去除资源类型获取简化后的属性名称
     *
     * @param resTypeString 资源类型字符串
     * @param name 包含资源类型的属性名称
     * @return 简化后的属性名称
     */
    public static String getSimpleName(String resTypeString, String name) {
        // replace removes every occurrence of resTypeString, not only a prefix. For name
        // "A.B.attr" and resTypeString "A.B" this leaves ".attr", and the check below turns it
        // into "attr".
        String simpleName = name.replace(resTypeString, "");
        // Only one leading separator is dropped. A name that never contained the type text comes
        // back unchanged unless it starts with a dot.
        if (simpleName.startsWith(FULL_NAME_SEPARATOR)) {
            simpleName = simpleName.substring(FULL_NAME_SEPARATOR.length());
        }
        return simpleName;
    }

    /**
     * Unwraps the enum and delegates, so the lookup key is the same as in the InvResType overload.
     */
    public static Object getValue(Map<String, Object> srcKeyValues, EnumResType resType, String name) {
        return getValue(srcKeyValues, resType.getResType(), name);
    }

    /**
     * 获取Map中对应资源类型的属性值
     *
     * @param srcKeyValues 原始KeyValue Map
     * @param resType 资源类型
     * @param name 属性名称
     * @return Map中对应属性值
     */
    public static Object getValue(Map<String, Object> srcKeyValues, InvResType resType, String name) {
        // When AnlyMapUtils.isEmpty reports the map empty, this returns null, the same result as a
        // missing key.
        if (AnlyMapUtils.isEmpty(srcKeyValues)) {
            return null;
        }
        // Only the full owner.type.name key is read; a value stored under the bare name is not
        // found.
        String fullPropertyName = getFullName(resType, name);
        return srcKeyValues.get(fullPropertyName);
    }

    public static boolean containsAnyKey(Map<String, Object> fullNameKeyValues, EnumResType resType, Set<String> names) {
        // Returns true as soon as one name passes containsKey; an empty names set gives false.
        return names.stream().anyMatch(name -> containsKey(fullNameKeyValues, resType, name));
    }

    /**
     * 判断Map中是否包含该KEY<br></br>
     * 如果Map中以资源类型为key存有原始属性Map, 还要额外判断该原始属性Map中是否包含对应的属性<br></br>
     *
     * @param fullNameKeyValues 原始KeyValue Map
     * @param resType 资源类型
     * @param name 属性名称
     * @return Map中是否包含该KEY
     */
    public static boolean containsKey(Map<String, Object> fullNameKeyValues, EnumResType resType, String name) {
        // When AnlyMapUtils.isEmpty reports the map empty, this returns false before any key is
        // built.
        if (AnlyMapUtils.isEmpty(fullNameKeyValues)) {
            return false;
        }
        InvResType invResType = resType.getResType();
        String fullPropertyName = getFullName(invResType, name);
        // 以资源类型为key的原始属性Map
        Object originalSrcKeyValueObject = fullNameKeyValues.get(invResType.toString());
        // If a nested map sits under the type's toString key, the full key must be in the outer
        // map and the bare name in the nested map. Any other value, including null, falls back to
        // the outer check alone.
        if (originalSrcKeyValueObject instanceof Map) {
            @SuppressWarnings("unchecked") // 已判断Map类型
            Map<String, Object> originalSrcKeyValues = (Map<String, Object>) Map.class.cast(originalSrcKeyValueObject);
            return fullNameKeyValues.containsKey(fullPropertyName) && originalSrcKeyValues.containsKey(name);
        } else {
            return fullNameKeyValues.containsKey(fullPropertyName);
        }
    }

    public static List<Map<String, Object>> toFullName(InvResType resType, List<Map<String, Object>> keyValueMaps) {
        // Returns an immutable empty list in this case, so callers must not add to the result.
        if (AnlyCollectionUtils.isEmpty(keyValueMaps)) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> results = Lists.newArrayListWithExpectedSize(keyValueMaps.size());
        // One re-keyed map is added per input map, in input order, so indexes line up with the
        // input.
        for (Map<String, Object> keyValues : keyValueMaps) {
            Map<String, Object> resultKeyValues = toFullName(resType, keyValues);
            results.add(resultKeyValues);
        }
        return results;
    }

    /**
     * 返回Map中拼接资源类型后的属性名称
     *
     * @param resType 资源类型
     * @param keyValues 原始数据Key-Value
     * @return 原始数据Key-Value 修改key为拼接后的值
     */
    public static Map<String, Object> toFullName(InvResType resType, Map<String, Object> keyValues) {
        // Builds a new HashMap and leaves keyValues untouched. Keys become full names, and the
        // value objects are stored as they are. A null keyValues throws here on size().
        HashMap<String, Object> resultKeyValues = Maps.newHashMapWithExpectedSize(keyValues.size());
        for (Map.Entry<String, Object> keyValueEntry : keyValues.entrySet()) {
            resultKeyValues.put(getFullName(resType, keyValueEntry.getKey()), keyValueEntry.getValue());
        }
        return resultKeyValues;
    }

    /**
     * 根据资源类型和属性名称从原始数据中获取属性值
     *
     * @param keyValues 原始数据
     * @param resType 资源类型
     * @param propertyName 属性名称
     * @return 属性值 不存在则返回null
     */
    public static Object getDstPropertyValue(Map<String, Object> keyValues, InvResType resType, String propertyName) {
        // Unlike getValue, a null map is handled by Optional rather than AnlyMapUtils; a null map,
        // a missing key and a null value all give null.
        return Optional.ofNullable(keyValues).map(map -> map.get(getFullName(resType, propertyName))).orElse(null);
    }

    /**
     * 将字典列表的key由`ResSpec.resType.attr`转换成`attr`。
     *
     * @param resType 资源类型
     * @param keyValueMaps meta属性
     * @return meta属性
     */
    public static List<Map<String, Object>> getSrcSimpleKeyValueMaps(InvResType resType,
        List<Map<String, Object>> keyValueMaps) {
        if (AnlyCollectionUtils.isEmpty(keyValueMaps)) {
            // Returns an immutable empty list, as toFullName does.
            return Collections.emptyList();
        }
        ArrayList<Map<String, Object>> results = Lists.newArrayListWithExpectedSize(keyValueMaps.size());
        for (Map<String, Object> keyValues : keyValueMaps) {
            HashMap<String, Object> result = Maps.newHashMapWithExpectedSize(keyValues.size());
            for (Map.Entry<String, Object> srcKeyValueEntry : keyValues.entrySet()) {
                String name = srcKeyValueEntry.getKey();
                String resTypeString = resType.toString();
                // Entries whose key does not contain the type text anywhere are dropped, so keys
                // of other resource types in the same map are filtered out.
                if (!name.contains(resTypeString)) {
                    continue;
                }

                String simpleName = getSimpleName(resTypeString, name);
                result.put(simpleName, srcKeyValueEntry.getValue());
            }

            // Maps left with no matching key are skipped, so the result can be shorter than the
            // input and its indexes need not match.
            if (!result.isEmpty()) {
                results.add(result);
            }
        }
        return results;
    }

    public static Set<Object> getRelationIds(InvResType resType, String propertyName,
        List<Map<String, Object>> keyValueMaps) {
        // Reads one full-named property from every map into a set, so repeated ids collapse. A map
        // without the key adds null to the set, and a null list throws.
        return keyValueMaps.stream()
            .map(it -> it.get(PropertyNameUtils.getFullName(resType, propertyName)))
            .collect(Collectors.toSet());
    }

    public static boolean isEmptyString(Map<String, Object> keyValues, EnumAnlyResType resType, String propertyName) {
        Object value = keyValues.get(getFullName(resType.getResType(), propertyName));
        // Absent, null and empty-text values all count as empty. Any other value is judged by its
        // toString, so "  " counts as not empty.
        return value == null || value.toString().isEmpty();
    }
}
