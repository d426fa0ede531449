/*
 * Hands out sequential filter ids such as 100_filter, then 101_filter; each instance counts from
 * 100 independently.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query;

class ExpressionIdGenerator {
    /**
     * 查询Expression ID初值.
     */
    private static final int START_ID = 100;

    private int currentId = START_ID;

    /**
     * @return Expression ID，ID不为0.
     */
    String next() {
        return (currentId++) + "_filter";
    }
}
