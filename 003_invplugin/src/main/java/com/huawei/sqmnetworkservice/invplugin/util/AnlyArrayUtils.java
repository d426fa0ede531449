package com.huawei.sqmnetworkservice.invplugin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

abstract public class AnlyArrayUtils {

    /**
     * Index of the property name in a dotted key. "ANLY.IGPLink.commonuuid" splits into three
     * parts, and index 2 is "commonuuid".
     */
    private static final int PROPERTY_INDEX = 2;

    /**
     * 删除字符数组两边的空白字符
     * 
     * @param array 字符串数组
     */
    public static void trim(String[] array){
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            // Null elements stay null. Trimming replaces the elements of the caller's array in
            // place.
            if (array[i] != null) {
                array[i] = array[i].trim();
            }
        }
    }

    /**
     * 从dataList中信息获取字符串
     *
     * @param filterName 过滤字符串
     * @param dataFilter dataList中用于筛选的数据
     * @param target dataList中用于获取的数据
     * @param dataList dataList
     * @return 结果字符串
     */
    public static String getStrFromRel(String filterName, String dataFilter,
                                       String target, List<Map<String, String>> dataList) {
        String result = null;
        if (filterName == null || dataList == null) {
            return result;
        }

        // All maps are scanned and the last match wins. A last match without the target key yields
        // null even if an earlier match had a value.
        for (Map<String, String> map : dataList) {
            if (filterName.equals(map.getOrDefault(dataFilter, null))) {
                result = map.getOrDefault(target, null);
            }
        }
        return result;
    }

    /**
     * 从dataMap中信息获取字符串
     *
     * @param filterName 过滤字符串
     * @param dataFilter dataMap中用于筛选的数据
     * @param target dataMap中用于获取的数据
     * @param dataMap map
     * @return String
     */
    public static String getStrFromRel(String filterName, String dataFilter,
                                       String target, Map<String, String> dataMap) {
        String result = null;
        if (filterName == null || dataMap == null) {
            return result;
        }

        // A missing or null dataFilter value never matches, because filterName is non-null here.
        if (filterName.equals(dataMap.getOrDefault(dataFilter, null))) {
            result = dataMap.getOrDefault(target, null);
        }
        return result;
    }

    /**
     * <处理所有者的名称>
     * 
     * @param invResType 转换前资源类型
     * @param list 资源数据
     * @param keepFullKey 是否保留完整属性名；为false时只保留第三段属性名
     * @return 处理后资源数据
     */
    public static List<Map<String, Object>> filterOwnerName(String invResType, List<Map<String, Object>> list,
        boolean keepFullKey) {
        // list must not be null. Each result map is new, so the source maps are not modified.
        List<Map<String, Object>> datas = new ArrayList<>(list.size());
        for (Map<String, Object> listMap : list) {
            Map<String, Object> map = new HashMap<>();
            filterOwnerName(invResType, map, listMap, keepFullKey);
            datas.add(map);
        }
        return datas;
    }
    
    /**
     * 将listMap中属于invResType且值非空的属性放入map
     *
     * @param invResType 资源类型
     * @param map 目标数据
     * @param listMap 源数据
     * @param keepFullKey 是否保留完整属性名
     */
    public static void filterOwnerName(String invResType, Map<String, Object> map, 
        Map<String, Object> listMap, boolean keepFullKey) {
        listMap.forEach((key, value) -> {
            // Matching is by substring anywhere in the key. With keepFullKey false, a key with
            // fewer than three dot-separated parts throws ArrayIndexOutOfBoundsException. Keys
            // that share a third part overwrite each other.
            if (key.contains(invResType) && Objects.nonNull(value)) {
                map.put(keepFullKey ? key : key.split("\\.")[PROPERTY_INDEX], value);
            }
        });
    }

}
