/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.nce.inv.business.ring.discovery;

public class L2LinkDiscovery {
}
