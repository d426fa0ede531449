/*
 * Stand-in for the analysis-inventory CBB's simple RSS filter expression: property name, operator ("in", "=",
 * "like") and values.
 */
package com.huawei.nce.anly.inv.cbb.model;

import java.util.Collection;

public class AttributeExpress {
    private String name;

    private String operator;

    private Collection<?> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Collection<?> getValue() {
        return value;
    }

    public void setValue(Collection<?> value) {
        this.value = value;
    }
}
