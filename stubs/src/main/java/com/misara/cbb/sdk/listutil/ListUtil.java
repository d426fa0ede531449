/*
 * Stand-in for the CBB SDK list helper (com.misara.cbb.sdk.listutil.ListUtil).
 */
package com.misara.cbb.sdk.listutil;

import java.util.ArrayList;
import java.util.List;

public final class ListUtil {
    private static final ListUtil INSTANCE = new ListUtil();

    private ListUtil() {
    }

    public static ListUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Splits a list into consecutive pieces of at most size elements; a null or empty list gives no pieces.
     */
    public <T> List<List<T>> splitList(List<T> list, int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive: " + size);
        }
        List<List<T>> pieces = new ArrayList<>();
        if (list == null) {
            return pieces;
        }
        for (int from = 0; from < list.size(); from += size) {
            pieces.add(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        }
        return pieces;
    }
}
