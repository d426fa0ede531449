/*
 * Stand-in for the analysis-inventory CBB's logical RSS filter: a list of simple expressions.
 */
package com.huawei.nce.anly.inv.cbb.model;

import java.util.ArrayList;
import java.util.List;

public class AttributeLogicalExpress {
    private List<AttributeExpress> simple = new ArrayList<>();

    public List<AttributeExpress> getSimple() {
        return simple;
    }

    public void setSimple(List<AttributeExpress> simple) {
        this.simple = simple == null ? new ArrayList<>() : simple;
    }
}
