package com.huawei.sqmnetworkservice.invplugin.framework.query;

/**
 * 分析库查询表达式操作符枚举类型
 */
public enum EnumExpressionOperator
{
    AND("and"),
    
    EQUALS("="),
    
    IN("in"),
    
    LIKE("like");
    
    private final String operStr;
    
    EnumExpressionOperator(final String operStrParam)
    {
        this.operStr = operStrParam;
    }
    
    /**
     * The operator text as written in a where expression, for example "=" or "in".
     */
    public String getOperStr()
    {
        return this.operStr;
    }
}
