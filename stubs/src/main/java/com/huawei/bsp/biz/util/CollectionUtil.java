/*
 * Stand-in for the platform's collection helper (com.huawei.bsp.biz.util.CollectionUtil).
 */
package com.huawei.bsp.biz.util;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
