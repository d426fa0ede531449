/*
 * Stand-in for the analysis-inventory CBB's RSS query condition: holds the row filter.
 */
package com.huawei.nce.anly.inv.cbb.model;

public class Condition {
    private AttributeLogicalExpress filter;

    public AttributeLogicalExpress getFilter() {
        return filter;
    }

    public void setFilter(AttributeLogicalExpress filter) {
        this.filter = filter;
    }
}
