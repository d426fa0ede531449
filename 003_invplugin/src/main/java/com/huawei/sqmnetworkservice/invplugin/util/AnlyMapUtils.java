/*
 * Static helpers for inventory records held as maps: typed reads, emptiness and key-overlap
 * checks, merging of set-valued maps, and a lookup that joins one map to another. It also indexes,
 * groups and collects values across record lists. isEmpty, containsKey and merge treat a null map
 * as empty. The reading and grouping helpers expect non-null arguments.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Map工具类
 */
abstract public class AnlyMapUtils {

    public static Integer getInt(Map<String, Object> map, String key) {
        // Delegates with a null default, so an absent or null value gives null.
        return getInt(map, key, null);
    }

    public static Integer getInt(Map<String, Object> map, String key, Integer defaultValue) {
        Object valueObj = map.get(key);
        // Parses the value's text, e.g. "12" → 12; text such as "1.5" throws NumberFormatException
        // instead of returning the default.
        return valueObj == null ? defaultValue : Integer.valueOf(valueObj.toString());
    }

    public static String getStr(Map<String, Object> map, String key) {
        Object valueObj = map.get(key);
        return valueObj == null ? null : valueObj.toString();
    }

    public static <K,V> boolean isEmpty(Map<K,V> map) {
        return map == null ? true : map.isEmpty();
    }

    /**
     * True when at least one key of oneMap also appears in anotherMap; a null or empty map on
     * either side gives false.
     */
    public static <K1, V1, K2, V2> boolean containsKey(Map<K1, V1> oneMap, Map<K2, V2> anotherMap) {
        if (isEmpty(anotherMap) || isEmpty(oneMap)) {
            return false;
        }
        return oneMap.entrySet().stream().anyMatch(it -> anotherMap.containsKey(it.getKey()));
    }

    public static <E> boolean containsKey(Map<E, ?> map, Collection<E> keys) {
        if (AnlyCollectionUtils.isEmpty(keys) || isEmpty(map)) {
            return false;
        }
        // True when any one of the keys is present, not all of them.
        return keys.stream().anyMatch(map::containsKey);
    }

    /**
     * 合并Map
     *
     * @param fromMap 来源
     * @param toMap 目标
     * @param <K> key类型
     * @param <V> value类型
     */
    public static <K,V> void merge(Map<K,Set<V>> fromMap, Map<K,Set<V>> toMap) {
        // A null or empty source, or a null target, leaves the target untouched.
        if (isEmpty(fromMap) || toMap == null) {
            return;
        }

        for (Map.Entry<K, Set<V>> fromMapEntry : fromMap.entrySet()) {
            K key = fromMapEntry.getKey();
            Set<V> values = fromMapEntry.getValue();
            // Missing keys get a new set and existing sets are extended in place. For example,
            // {a:[1]} merged into {a:[2]} yields {a:[1,2]}.
            Set<V> propertyNames = toMap.computeIfAbsent(key, it -> Sets.newHashSet());
            propertyNames.addAll(values);
        }
    }

    /**
     *表1的某个字段获取表2的数据
     * @param src 表1的字段名
     * @param first 表1的数据
     * @param second 表2
     * @param tar 属性名称
     * @param <K> key对象
     * @param <V> value对象
     * @return 结果
     */
    public static <K, V> String getStrFromMap(String src,
                                              Map<K, V> first,
                                              Map<String, Map<String, Object>> second,
                                              String tar) {
        if (first.isEmpty()) {
            return null;
        }
        // The value of src in first, as text, is the key into second; a null or empty value, or an
        // empty second, gives null.
        if (first.get(src) == null || first.get(src).toString().isEmpty()
                || second.isEmpty()) {
            return null;
        }
        Map<String, Object> map = second.get(AnlyStringUtils.valueOf(first.get(src)));
        if (map == null || map.isEmpty()) {
            return null;
        }
        // For example, first {devId: 7}, second {"7": {name: "r1"}} and tar "name" give "r1".
        return AnlyStringUtils.valueOf(map.get(tar));
    }

    /**
     * 从一个List<Map>中选出key相位为uniqueIndexName的value构成uniqueIndex,其value为key对应的Map
     * 例如: 从List<{"uuid":"a" ,"name":"b"}
     * ,{"uuid":"b" ,"name":"c"}>
     * 中选出key为uuid的值构成
     * uniqueIndx{"a":{"uuid":"a"
     * ,"name":"b"},"b":{"uuid":"b" ,"name":"c"}}
     *
     * @param maps List
     * @param uniqueIndexName 名称
     * @param <K> key对象
     * @param <V> value对象
     * @return Map
     */
    public static <K,V> Map<V, Map<K, V>> uniqueIndexAndFilterNull(List<Map<K, V>> maps, 
        String uniqueIndexName) {
        // Records lacking the index key are dropped first. Guava's uniqueIndex throws
        // IllegalArgumentException if two remaining records share a key value. The result is
        // copied into a mutable HashMap.
        List<Map<K, V>> notNullMaps = maps.stream()
                .filter(it -> it.get(uniqueIndexName) != null)
                .collect(Collectors.toList());
        return Maps.newHashMap(Maps.uniqueIndex(notNullMaps, map -> map.get(uniqueIndexName)));
    }

    /**
     * 按照每条数据的ID来分组
     * @param maps 每条记录
     * @param idName ID的名称
     * @param <K> KEY 的类型
     * @param <V> VALUE 的类型
     * @return 以ID为分组得条件的map
     */
    public static <K,V> Map<V,List<Map<K, V>>> groupById(List<Map<K, V>> maps, String idName) {
        HashMap<V,List<Map<K, V>>> results = Maps.newHashMapWithExpectedSize(maps.size());
        for (Map<K, V> map : maps) {
            // Records without the id are grouped under the null key; within a group the input
            // order is kept.
            V id = map.get(idName);
            List<Map<K, V>> values = results.computeIfAbsent(id, it -> Lists.newArrayList());
            values.add(map);
        }
        return results;
    }

    public static Set<Object> getNonNullValues(List<Map<String, Object>> maps, String key) {
        // Distinct non-null values; null values and records missing the key are skipped.
        return maps.stream().map(map -> map.get(key)).filter(Objects::nonNull).collect(Collectors.toSet());
    }

    public static Map<Object, Integer> groupId2UniqueIntPropertyValues(List<Map<String, Object>> keyValueMaps,
                                                                       String idName, String propertyName,
                                                                       int defaultPropertyValue) {
        HashMap<Object, Integer> results = Maps.newHashMapWithExpectedSize(keyValueMaps.size());
        for (Map<String, Object> keyValues : keyValueMaps) {
            Object id = keyValues.get(idName);
            Object direction = keyValues.get("carDirection");
            // Only records whose carDirection is "inbound" or absent count.
            if ("inbound".equals(direction) || direction == null) {
                Integer propertyValue = AnlyNumberUtils.toInteger(keyValues.get(propertyName), defaultPropertyValue);
                // An unparseable value takes the default, and a later record with the same id
                // overwrites an earlier one. For example, [{id:1, carDirection:"outbound",
                // bw:"5"}, {id:1, bw:"x"}] with property bw and default 0 gives {1:0}.
                results.put(id, propertyValue);
            }
        }
        return results;
    }

    public static Map<Object, Integer> groupId2UniqueIntPropertyValuesOut(List<Map<String, Object>> keyValueMaps,
                                                                       String idName, String propertyName,
                                                                       int defaultPropertyValue) {
        HashMap<Object, Integer> results = Maps.newHashMapWithExpectedSize(keyValueMaps.size());
        for (Map<String, Object> keyValues : keyValueMaps) {
            Object id = keyValues.get(idName);
            Object direction = keyValues.get("carDirection");
            // Mirror of the inbound variant: only "outbound" or absent carDirection counts.
            if ("outbound".equals(direction) || direction == null) {
                Integer propertyValue = AnlyNumberUtils.toInteger(keyValues.get(propertyName), defaultPropertyValue);
                results.put(id, propertyValue);
            }
        }
        return results;
    }

    public static <K,V> Map<V,Map<K, V>> groupByUniqueId(String uniqueIdName, Predicate<Map<K, V>> filter, List<Map<K, V>> map) {
        List<Map<K, V>> uniKeyValues = Lists.newArrayListWithExpectedSize(map.size());
        for (Map<K, V> srcKeyValues : map) {
            // Records the filter rejects are skipped before indexing, so they cannot cause a
            // duplicate-key failure.
            if (!filter.test(srcKeyValues)) {
                continue;
            }
            uniKeyValues.add(srcKeyValues);
        }
        return uniqueIndexAndFilterNull(uniKeyValues, uniqueIdName);
    }

    public static Set<Object> getValues(Set<String> names, Predicate<Map<String,Object>> filter, List<Map<String, Object>> maps) {
        HashSet<Object> results = Sets.newHashSet();
        for (Map<String, Object> map : maps) {
            if (!filter.test(map)) {
                continue;
            }
            // Collects every non-null value of any listed name, deduplicated across all accepted
            // records.
            for (String name : names) {
                Object value = map.get(name);
                if (value!=null) {
                    results.add(value);
                }
            }
        }
        return results;
    }
}
