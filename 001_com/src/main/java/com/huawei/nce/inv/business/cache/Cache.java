/*
 * Minimal key-value cache contract: lookup, insert, clear all, list values.
 */
package com.huawei.nce.inv.business.cache;

import java.util.Collection;

public interface Cache<K,V> {
    V get(K k);

    V put(K k,V v);

    void clear();

    Collection<V> values();
}
