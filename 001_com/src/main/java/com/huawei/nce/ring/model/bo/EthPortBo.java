package com.huawei.nce.ring.model.bo;

/**
 * An Ethernet port in the ring discovery context.
 */
public class EthPortBo {
}
