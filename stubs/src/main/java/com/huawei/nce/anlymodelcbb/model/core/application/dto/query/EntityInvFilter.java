/*
 * Stand-in for the analysis model CBB's inventory filter (EntityInvFilter): an AND of single conditions.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.ToString;

@ToString
public class EntityInvFilter {
    private final List<EntityFilterExpression> expressions = new ArrayList<>();

    public void addSingleQueryExpression(EntityFilterExpression expression) {
        expressions.add(expression);
    }

    /** Whether an inventory row meets every condition. */
    public boolean test(Map<String, ?> row) {
        return expressions.stream().allMatch(expression -> expression.test(row));
    }
}
