/*
 * Stand-in for the analysis-inventory CBB's update expression: "set <assignments> where <condition>", applied by the
 * host to the stored rows of the handler's type.
 */
package com.huawei.nce.anly.inv.cbb.handler;

public class ResUpdateExpress {
    private final String set;

    private final String where;

    private ResUpdateExpress(String set, String where) {
        this.set = set;
        this.where = where;
    }

    public static ResUpdateExpress buildUpdateExpress(String set, String where) {
        return new ResUpdateExpress(set, where);
    }

    @Override
    public String toString() {
        return "set " + set + " where " + where;
    }
}
