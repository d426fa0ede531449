/*
 * Combines two expressions into one conjunction, rendered as both texts joined by " and " inside
 * parentheses.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import java.util.StringJoiner;

import lombok.NonNull;

public class AndExpression implements Expression {

    @NonNull
    private Expression one;

    @NonNull
    private Expression another;

    public AndExpression(@NonNull Expression one, @NonNull Expression another) {
        this.one = one;
        this.another = another;
    }

    @Override
    public String toString() {
        // Example: parts a=1 and b=2 give (a=1 and b=2); the parentheses keep grouping when
        // nested.
        return new StringJoiner(" and ", "(", ")").add(one.toString()).add(another.toString()).toString();
    }
}
