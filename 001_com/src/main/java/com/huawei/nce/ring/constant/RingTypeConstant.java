package com.huawei.nce.ring.constant;

/**
 * Marks the builders that count rings by ring type.
 */
public interface RingTypeConstant {
}
