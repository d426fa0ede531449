/*
 * Stand-in for the CBB SDK list helper (com.misara.cbb.sdk.listutil.ListUtil): list split through Guava.
 */
package com.misara.cbb.sdk.listutil;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Lists;

public final class ListUtil {
    private static final ListUtil INSTANCE = new ListUtil();

    private ListUtil() {
    }

    public static ListUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Splits a list into consecutive pieces (copies) of at most size elements; a null or empty list gives no pieces.
     */
    public <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> pieces = new ArrayList<>();
        for (List<T> piece : Lists.partition(list == null ? new ArrayList<>() : list, size)) {
            pieces.add(new ArrayList<>(piece));
        }
        return pieces;
    }
}
