/*
 * Static helpers for the PWTrail handlers. They gather distinct non-null ids from row lists or row
 * maps and turn them into strings, write a prefixed property pair into an update row, wrap
 * PerfInvQuery and RSSQueryUtil lookups, and pick the smallest numeric value of a property across
 * rows. The class is package-private and cannot be instantiated.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

final class PWTrailUtils {

    private PWTrailUtils() {

    }

    /**
     * Returns the distinct non-null values of key across the rows; the HashSet drops duplicates
     * and gives no order.
     */
    static Set<Object> getIdsFromSrcList(List<Map<String, Object>> list, String key) {
        Set<Object> ids = new HashSet<>();
        for (Map<String, Object> data : list) {
            if (data.get(key) != null) {
                ids.add(data.get(key));
            }
        }
        return ids;
    }

    static Set<Object> getIdsFromSrcMap(Map<String, Map<String, Object>> map, String key) {
        Set<Object> ids = new HashSet<>();
        for (Map<String, Object> data : map.values()) {
            if (data.get(key) != null) {
                ids.add(data.get(key));
            }
        }
        return ids;
    }

    /**
     * Objects.toString turns a null element into the text "null".
     */
    static Set<String> convertObject2String(Set<Object> set) {
        Set<String> ids = new HashSet<>();
        set.forEach((data) -> ids.add(Objects.toString(data)));
        return ids;
    }

    /**
     * Writes both keys or neither. With resType "ANLY.PWTrail." and propertyName "aInterfaceID",
     * the row gets ANLY.PWTrail.commonuuid and ANLY.PWTrail.aInterfaceID. A null commonuuid or a
     * null value leaves the row untouched.
     */
    static void put2UpdateData(Map<String, Object> updateData, String resType, Object commonuuid, String propertyName,
            Object propertyValue) {
        if (null != commonuuid && null != propertyValue) {
            updateData.put(resType + "commonuuid", commonuuid.toString());
            updateData.put(resType + propertyName, propertyValue);
        }
    }

    static List<Map<String, Object>> getLinkDataList(String resType, Set<String> uuIDs, String idType) {
        return PerfInvQuery.queryRelByResIds(resType, new ArrayList<>(uuIDs), idType);
    }

    static Map<String, Map<String, Object>> getAnlyMap(String resType, Set<String> uuIDS, String idType,
            List<String> propertyList) {
        return PerfInvQuery.queryByIds(resType, uuIDS, idType, propertyList);
    }

    /**
     * Turns the ids into strings, queries by resId, and keys the result by resId.
     */
    static Map<String, Map<String, Object>> getRssMapByResID(String resType, Set<Object> resIDList,
            List<String> propertyList, List<String> fdnList) {
        Set<String> refTunnelResIds = convertObject2String(resIDList);
        return RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(resType, refTunnelResIds, "resId",
                propertyList, fdnList), "resId");
    }

    /**
     * Returns the smallest value of type across the rows as a Double, or null when no row has a
     * non-blank value. Example: "5", " " and "2.5" give the list 5.0, 2.5, so the result is 2.5. A
     * non-numeric value throws NumberFormatException.
     */
    static Object minList(Map<String, Map<String, Object>> rssTunnelTrailMap, String type) {
        List<Double> cirpirList = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : rssTunnelTrailMap.entrySet()) {
            if (entry.getValue().get(type) != null && StringUtils.isNotEmpty(entry.getValue().get(type).toString().trim())) {
                cirpirList.add(Double.parseDouble(entry.getValue().get(type).toString()));
            }
        }
        if (cirpirList.isEmpty()) {
            return null;
        }
        Double min = cirpirList.get(0);
        for (Double i : cirpirList) {
            if (i < min) {
                min = i;
            }
        }
        return min;
    }
}
