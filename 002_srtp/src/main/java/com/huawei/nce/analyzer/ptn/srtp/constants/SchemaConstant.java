/*
 * Record field names that CalFun reads to choose and compute bandwidths, plus r5008_i10050, the
 * only one of these it writes.
 */
package com.huawei.nce.analyzer.ptn.srtp.constants;

/**
 * 消息中的字段
 *
 */
public final class SchemaConstant {
    public static final String R5008_I10017 = "r5008_i10017";

    public static final String R5008_I10018 = "r5008_i10018";

    public static final String RES_INS_ID = "res_ins_id";

    public static final String R5008_P1214 = "r5008_p1214";

    public static final String R5008_P1213 = "r5008_p1213";

    /**
     * Its value is compared with "sr-tp" to choose between the two bandwidth lookup chains.
     */
    public static final String R5008_P1217 = "r5008_p1217";

    /**
     * MLR：utilizationrate
     */
    public static final String R5008_I10050 = "r5008_i10050";

    private SchemaConstant() {
    }

}
