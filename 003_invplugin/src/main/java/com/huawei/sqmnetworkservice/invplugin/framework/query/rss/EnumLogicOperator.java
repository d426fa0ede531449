/*
 * Names the two ways query conditions are joined, with getOperator giving the word "and" or "or".
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

/**
 * 查询条件逻辑归属枚举类型
 */
public enum EnumLogicOperator
{
    AND("and"),
    
    OR("or");
    
    private String operator;
    
    EnumLogicOperator(final String operatorParam)
    {
        this.operator = operatorParam;
    }
    
    public String getOperator()
    {
        return this.operator;
    }
}
