/*
 * Mirrors EqualExpression for pattern matching, with the same fields and constructors, but renders
 * with the LIKE operator in both the text and v2 forms. resType is stored and exposed, but neither
 * rendering reads it.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.EnumExpressionOperator;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.v2.V2Expression;

import java.util.Objects;

import lombok.Getter;
import lombok.NonNull;

public class LikeExpression implements Expression, V2Expression {

    private EnumResType resType;

    @NonNull
    @Getter
    private String name;

    @Getter
    private Object value;

    public LikeExpression(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public LikeExpression(EnumResType resType, @NonNull String name, Object value) {
        this.resType = resType;
        this.name = name;
        this.value = value;
    }

    public EnumResType getResType() {
        return resType;
    }

    @Override
    public PerfInvFilterBody toV2Expression(String paramId) {
        // The v2 form passes the pattern through Objects.toString, so null becomes the string
        // null; any wildcards must already be in the value.
        PerfInvFilterBody result = new PerfInvFilterBody(paramId, name,
                EnumExpressionOperator.LIKE.getOperStr(),
                Objects.toString(value));
        return result;
    }

    @Override
    public String toString() {
        // Spaces separate the word operator from its operands, and the pattern is quoted by
        // toPmValue.
        String result =
                name + " " + EnumExpressionOperator.LIKE.getOperStr() + " " + Expression.toPmValue(value);
        return result;
    }

}
