/*
 * Names the comparison operators a query condition can use. Each constant carries a lowercase
 * phrase, read through getOperator, such as "not in" for NOT_IN or "is null" for IS_NULL. Negated
 * tests are separate NOT_ constants rather than a flag on a positive one.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

/**
 * 查询条件关系枚举类型
 */
public enum EnumConditionOperator
{
    EQUAL("equal"),
    
    CONTAIN("contain"),
    
    IN("in"),
    
    NOT_IN("not in"),
    
    BEGIN_WITH("begin with"),
    
    END_WITH("end with"),
    
    IS_NULL("is null"),
    
    LESS_THAN("less than"),
    
    GREATER_THAN("greater than"),
    
    NOT_EQUAL("not equal"),
    
    NOT_CONTAIN("not contain"),
    
    NOT_BEGIN_WITH("not begin with"),
    
    NOT_END_WITH("not end with"),
    
    NOT_NULL("not null"),
    
    NOT_LESS_THAN("not less than"),
    
    NOT_GREATER_THAN("not greater than");
    
    private String operator;
    
    EnumConditionOperator(final String operatorParam)
    {
        this.operator = operatorParam;
    }
    
    public String getOperator()
    {
        return this.operator;
    }
}
