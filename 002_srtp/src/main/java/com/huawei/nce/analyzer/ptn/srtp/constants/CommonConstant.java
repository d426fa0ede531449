/*
 * Shared constants; of these, CalFun uses INITIAL_SCHEMA_SIZE as the starting capacity of each
 * per-record field map.
 */
package com.huawei.nce.analyzer.ptn.srtp.constants;

public final class CommonConstant {

    public static final String STRING_ZERO = "0";
    /**
     * 拓扑规模20w
     */
    public static final int INITIAL_INV_SIZE_20W = 200000;

    /**
     * 拓扑规模10w
     */
    public static final int INITIAL_INV_SIZE_10W = 100000;

    /**
     * 拓扑规模1w
     */
    public static final int INITIAL_INV_SIZE_1W = 10000;


    /** 结构化数据字段Map大小 */
    public static final int INITIAL_SCHEMA_SIZE = 128;

    private CommonConstant() {}
}
