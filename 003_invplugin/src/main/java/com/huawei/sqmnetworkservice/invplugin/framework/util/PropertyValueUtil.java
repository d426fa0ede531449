/*
 * Turns a value's text form, such as a JSON-style array like ["a", "b"], into a list of trimmed
 * strings.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import java.util.ArrayList;
import java.util.List;

public final class PropertyValueUtil {
    private static final String EMPTY_STRING = "";

    private PropertyValueUtil() {
    }

    public static List<String> getListFromString(Object o) {
        List<String> list = new ArrayList<>();
        if (o != null && !o.toString().isEmpty()) {
            String s = o.toString();
            // Removes brackets and double quotes wherever they appear, then splits on commas:
            // ["a", "b"] gives a and b, and "[]" gives an empty list.
            s = s.replaceAll("\\[", EMPTY_STRING).replaceAll("]", EMPTY_STRING).replaceAll("\"", EMPTY_STRING);

            if (!s.isEmpty()) {
                for (String value : s.split(",")) {
                    list.add(value.trim());
                }
            }
        }
        return list;
    }
}
