package com.huawei.sqmnetworkservice.invplugin.framework.query;

/**
 * 标记为查询表达式。
 */
public interface QueryExpression {
}
