package com.huawei.sqmnetworkservice.invplugin.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 集合类工具
 */
abstract public class AnlyCollectionUtils {
    /**
     * A null collection counts as empty.
     */
    public static <E> boolean isEmpty(Collection<E> collection) {
        return collection == null ? true : collection.isEmpty();
    }

    /**
     * 不为null时才添加
     *
     * @param collection 集合
     * @param it 实例
     * @param <E> 实例类型
     */
    public static <E> void addIfNotNull(Collection<E> collection, E it) {
        if (collection == null || it == null) {
            return;
        }
        collection.add(it);
    }

    /**
     * 不为null时才添加
     *
     * @param stringCollection 集合
     * @param it 实例
     */
    public static void addStringIfNotNull(Collection<String> stringCollection, Object it) {
        if (stringCollection == null || it == null) {
            return;
        }
        // The element is stored as its toString(), so a non-null value of any type is accepted.
        stringCollection.add(it.toString());
    }
    
    /**
     * <批量添加>
     * 
     * @param result 结果
     * @param elements 数据源
     * @param <T> 泛型
     */
    public static <T> void addAll(Collection<T> result, Collection<T> elements) {
        // A null or empty source, or a null target, is a no-op.
        if (isEmpty(elements) || result == null) {
            return;
        }
        result.addAll(elements);
    }

    /**
     * <批量添加>
     *
     * @param result 结果
     * @param elements 数据源
     * @param <T> 泛型
     */
    public static <T> void addAll(Collection<T> result, T[] elements) {
        if (elements == null || elements.length == 0 || result == null) {
            return;
        }
        Collections.addAll(result, elements);
    }

    /**
     * Null or empty input returns the immutable empty list. Otherwise null elements become the
     * string "null".
     */
    public static List<String> toStringList(Collection<?> collection) {
        if (isEmpty(collection)) {
            return Collections.emptyList();
        }
        return collection.stream().map(String::valueOf).collect(Collectors.toList());
    }
}
