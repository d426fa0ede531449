/*
 * Stand-in for the analysis-inventory CBB's owner of a resource type.
 */
package com.huawei.nce.anly.inv.cbb;

public enum InvModelSource {
    ANLY, RSS, AI, COLLECTOR, SCAN
}
