/*
 * Equality used in predicates, where a null value must become an is null test.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.anly;

import com.huawei.sqmnetworkservice.invplugin.framework.EnumResType;

/**
 * 描述：谓词中的等式表达式<br>
 */
public class WhereEqualExpression extends EqualExpression {

    /**
     * 构造器
     * 
     * @param resType 资源类型
     * @param name 属性名
     * @param value 值
     */
    public WhereEqualExpression(EnumResType resType, String name, Object value) {
        super(resType, name, value);
    }

    @Override
    public String toString() {
        Object value = this.getValue();
        // SQL name=null never matches, so null needs is null instead; for example, name a with a
        // null value gives a is null.
        if (value == null) {
            return this.getName() + " is null";
        }

        return super.toString();
    }

}
