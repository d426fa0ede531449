package com.huawei.nce.inv.business.compare;

/**
 * isEqual is true when pre and post are equivalent.
 */
public interface Compare<T> {
    boolean isEqual(T pre, T post);
}
