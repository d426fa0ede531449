/*
 * Stand-in for the analysis-inventory CBB's V2 filter condition: {id, name, operator ("in", "=", "like", ...), value
 * (one value or a list)}; the where expression names conditions by id.
 */
package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

public class PerfInvFilterBody {
    private String id;

    private String name;

    private String operator;

    private Object value;

    public PerfInvFilterBody(String id, String name, String operator, Object value) {
        this.id = id;
        this.name = name;
        this.operator = operator;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
