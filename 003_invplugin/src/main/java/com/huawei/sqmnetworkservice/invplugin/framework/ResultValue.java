/*
 * Pairs a value with a needSet flag: the one-argument constructor sets it true even for null,
 * while the no-argument one leaves it false.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

public class ResultValue {
    /**
     * 是否需要被设置到结果中的标志位
     */
    private boolean needSet;
    private Object value;


    public ResultValue(Object value) {
        this.needSet = true;
        this.value = value;
    }

    public boolean isNeedSet() {
        return needSet;
    }

    public Object getValue() {
        return value;
    }

    public ResultValue() {
    }
}
