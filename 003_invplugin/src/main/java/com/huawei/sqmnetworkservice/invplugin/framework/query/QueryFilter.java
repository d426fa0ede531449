package com.huawei.sqmnetworkservice.invplugin.framework.query;

/**
 * 查询过滤器。
 */
public interface QueryFilter {
}
