/*
 * Sets or compares one property against another property's name, with the reference emitted
 * unquoted.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;

/**
 * 描述：属性等式表达式<br>
 */
public class PropertyEqualExpression extends EqualExpression {

    public PropertyEqualExpression(EnumResType resType, String name, String referencePropertyName) {
        super(resType, name, referencePropertyName);
    }

    @Override
    public String toString() {
        // Skips toPmValue so the reference stays a column: name a with reference b gives a=b.
        return this.getName() + "=" + this.getValue().toString();
    }
}
