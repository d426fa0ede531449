/*
 * Collects SET and WHERE expressions and turns them into a ResUpdateExpress. Callers add
 * expressions through the fluent add methods in any order, then call toResUpdateExpress, which
 * joins updates with commas and conditions with and, in insertion order. Both collections are
 * insertion-ordered sets, and the shown expression classes do not override equals, so only the
 * same instance added twice is dropped.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.google.common.collect.Sets;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;

import java.util.Set;
import java.util.StringJoiner;

/**
 * 描述：资源更新表达式构造器<br>
 */
public class ResUpdateExpressBuilder {

    /**
     * This is null when the no-arg constructor is used; the String-only add methods then pass a
     * null type into their expressions.
     */
    private final EnumResType dstResType;

    private Set<Expression> updateExpressions = Sets.newLinkedHashSet();

    private Set<Expression> whereExpressions = Sets.newLinkedHashSet();

    public ResUpdateExpressBuilder() {
        this(null);
    }
    public ResUpdateExpressBuilder(EnumResType dstResType) {
        this.dstResType = dstResType;
    }

    public EnumResType getDstResType() {
        return dstResType;
    }

    public ResUpdateExpressBuilder addUpdate(String propertyName, Object itemValue) {
        addUpdate(new EqualExpression(dstResType, propertyName, itemValue));
        return this;
    }

    /**
     * The EnumAnlyResType overloads tag the expression with that type instead of dstResType;
     * rendering is unaffected.
     */
    public ResUpdateExpressBuilder addUpdate(EnumAnlyResType srcEnumResType, String propertyName, Object itemValue) {
        addUpdate(new EqualExpression(srcEnumResType, propertyName, itemValue));
        return this;
    }

    public ResUpdateExpressBuilder addEqualWhere(String propertyName, Object itemValue) {
        addWhere(new WhereEqualExpression(dstResType, propertyName, itemValue));
        return this;
    }

    public ResUpdateExpressBuilder addEqualWhere(EnumAnlyResType srcEnumResType, String propertyName, Object itemValue) {
        addWhere(new WhereEqualExpression(srcEnumResType, propertyName, itemValue));
        return this;
    }

    public ResUpdateExpressBuilder addLikeWhere(String propertyName, Object itemValue) {
        addWhere(new LikeExpression(dstResType, propertyName, itemValue));
        return this;
    }

    public ResUpdateExpressBuilder addLikeWhere(EnumAnlyResType srcEnumResType, String propertyName, Object itemValue) {
        addWhere(new LikeExpression(srcEnumResType, propertyName, itemValue));
        return this;
    }

    public ResUpdateExpress toResUpdateExpress() {
        // Returns null when either set is empty, so an update without a condition is never
        // produced; callers must handle the null.
        if (updateExpressions.isEmpty() || whereExpressions.isEmpty()) {
            return null;
        }

        StringJoiner updateStringJoiner = new StringJoiner(",");
        for (Expression updateExpression : updateExpressions) {
            updateStringJoiner.add(updateExpression.toString());
        }

        StringJoiner whereStringJoiner = new StringJoiner(" and ");
        for (Expression whereExpression : whereExpressions) {
            whereStringJoiner.add(whereExpression.toString());
        }

        // Example: updates a=1 and b='x' with condition id=5 give update text a=1,b='x' and where
        // text id=5.
        return ResUpdateExpress.buildUpdateExpress(updateStringJoiner.toString(), whereStringJoiner.toString());
    }

    public ResUpdateExpressBuilder addUpdate(Expression equalExpression) {
        updateExpressions.add(equalExpression);
        return this;
    }

    public ResUpdateExpressBuilder addWhere(Expression equalExpression) {
        whereExpressions.add(equalExpression);
        return this;
    }
}
