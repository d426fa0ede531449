/*
 * Stand-in for the CBB SDK's inventory query result: rows keyed by res_ins_id, and the total count (the same bean as
 * the analysis-inventory CBB's result).
 */
package com.misara.cbb.sdk.perfinv;

public class PerfInvDatas extends com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas {
}
