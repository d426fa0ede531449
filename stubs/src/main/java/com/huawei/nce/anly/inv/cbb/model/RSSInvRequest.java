/*
 * Stand-in for the analysis-inventory CBB's RSS resource query body: the query id of a paged query (null for the first
 * page), the properties to return, the order, the row limit and the condition.
 */
package com.huawei.nce.anly.inv.cbb.model;

import java.util.List;
import java.util.Map;

public class RSSInvRequest {
    private String queryId;

    private List<String> properties;

    private List<Map<String, Object>> orders;

    private int limit;

    private Condition condition;

    public RSSInvRequest(String queryId, List<String> properties, List<Map<String, Object>> orders) {
        this.queryId = queryId;
        this.properties = properties;
        this.orders = orders;
    }

    public List<String> getProperties() {
        return properties;
    }

    public List<Map<String, Object>> getOrders() {
        return orders;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }
}
