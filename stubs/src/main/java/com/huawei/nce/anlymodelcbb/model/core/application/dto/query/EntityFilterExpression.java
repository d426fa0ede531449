/*
 * Stand-in for the analysis model CBB's single filter condition (EntityFilterExpression): property, value, operator.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto.query;

import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class EntityFilterExpression {
    private final String field;

    private final String value;

    private final EnumExpressionOp op;

    public EntityFilterExpression(String field, String value, EnumExpressionOp op) {
        this.field = field;
        this.value = value;
        this.op = op;
    }

    /** Whether an inventory row meets this condition; values are compared as text. */
    public boolean test(Map<String, ?> row) {
        Object actual = row.get(field);
        String text = actual == null ? null : String.valueOf(actual);
        switch (op) {
            case NEQUAL:
                return !Objects.equals(text, value);
            default:
                throw new IllegalArgumentException("unsupported operator " + op);
        }
    }
}
