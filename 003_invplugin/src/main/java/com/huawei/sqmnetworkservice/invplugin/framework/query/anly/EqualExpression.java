/*
 * Represents a single property-equals-value pair with two renderings: text for SET lists and
 * predicates, and a PerfInvFilterBody for the v2 filter interface. The resource type is carried
 * for callers, but neither rendering reads it.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.EnumExpressionOperator;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.v2.V2Expression;

import java.util.Objects;

import lombok.Getter;
import lombok.NonNull;

public class EqualExpression implements Expression, V2Expression {

    private EnumResType resType;

    @NonNull
    @Getter
    private String name;

    @Getter
    private Object value;

    public EqualExpression(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public EqualExpression(EnumResType resType, @NonNull String name, Object value) {
        this.resType = resType;
        this.name = name;
        this.value = value;
    }

    public EnumResType getResType() {
        return resType;
    }

    @Override
    public PerfInvFilterBody toV2Expression(String paramId) {
        // The v2 form sends the value text unquoted, and a null value becomes the string null.
        PerfInvFilterBody result = new PerfInvFilterBody(paramId, name,
                EnumExpressionOperator.EQUALS.getOperStr(),
                Objects.toString(value));
        return result;
    }

    @Override
    public String toString() {
        // String values are quoted by toPmValue; a null value appends the text null through string
        // concatenation.
        String result = name + EnumExpressionOperator.EQUALS.getOperStr() + Expression.toPmValue(value);
        return result;
    }

}
