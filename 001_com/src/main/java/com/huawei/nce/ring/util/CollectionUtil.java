package com.huawei.nce.ring.util;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks over values of any kind: null, an empty or blank text, an empty collection, map or array.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * Whether a value is empty: null, a text of only white space, an empty collection, map or array.
     *
     * @param value any value
     * @return true when empty
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        return false;
    }

    /**
     * Whether at least one of the values is empty (see isEmpty). No values at all count as empty.
     *
     * @param values values to check
     * @return true when one is empty
     */
    public static boolean isOneEmpty(Object... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (Object value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
