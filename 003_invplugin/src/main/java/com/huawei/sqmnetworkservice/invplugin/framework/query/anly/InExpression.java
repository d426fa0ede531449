/*
 * Renders a membership test of one property against a set of values, either as name in (...) text
 * or as a v2 IN filter.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.sqmnetworkservice.invplugin.framework.query.EnumExpressionOperator;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.v2.V2Expression;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;

import java.util.Set;
import java.util.StringJoiner;

import lombok.NonNull;

public class InExpression implements Expression, V2Expression {

    @NonNull
    private String name;

    private Set<Object> values;

    public InExpression(@NonNull String name, Set<Object> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        // Example: name id with values 1 and 'a' gives id in (1,'a'); an empty set gives id in (),
        // and a null element adds null. Order follows the set's iteration.
        StringJoiner stringJoiner = new StringJoiner(",", name + " in (", ")");
        for (Object value : values) {
            stringJoiner.add(Expression.toPmValue(value));
        }
        return stringJoiner.toString();
    }

    @Override
    public PerfInvFilterBody toV2Expression(String paramId) {
        // Values are converted by AnlyCollectionUtils rather than by toPmValue.
        PerfInvFilterBody result = new PerfInvFilterBody(paramId, name,
                EnumExpressionOperator.IN.getOperStr(),AnlyCollectionUtils.toStringList(values));
        return result;
    }
}
