/*
 * Stand-in for the platform's collection helper (com.huawei.bsp.biz.util.CollectionUtil).
 */
package com.huawei.bsp.biz.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * True when one of the values is empty: null, an empty text, collection, map or array.
     */
    public static boolean isOneEmpty(Object... values) {
        if (values == null) {
            return true;
        }
        for (Object value : values) {
            if (value == null
                || value instanceof CharSequence && ((CharSequence) value).length() == 0
                || value instanceof Collection && ((Collection<?>) value).isEmpty()
                || value instanceof Map && ((Map<?, ?>) value).isEmpty()
                || value instanceof Object[] && ((Object[]) value).length == 0) {
                return true;
            }
        }
        return false;
    }
}
