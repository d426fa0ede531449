/*
 * Stand-in for the SQM common inventory helper: reads SQM (GP) inventory rows from the in-memory inventory store.
 */
package com.huawei.sqm.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.inventory.PerfInvQueries;

public final class CommonInvUtils {
    private CommonInvUtils() {
    }

    /**
     * Rows of a type meeting the filter (prop to value or list), with the properties of the comma-separated attrs
     * (empty = all). The solution types do not restrict the stand-in's rows.
     */
    public static List<Map<String, Object>> getGPInv(String resType, String attrs, Map<String, ?> filter,
        List<String> solutionTypes) {
        List<String> props = attrs == null || attrs.trim().isEmpty() ? null
            : Arrays.stream(attrs.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        return new ArrayList<>(PerfInvQueries.query(resType, 0, 1, filter, props, null, null, null).datas.values());
    }
}
