package com.huawei.nce.ring.model.bo;

/**
 * A ring in the ring discovery context.
 */
public class RingBo {
}
