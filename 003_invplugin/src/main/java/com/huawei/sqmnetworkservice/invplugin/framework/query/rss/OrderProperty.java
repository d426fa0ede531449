package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

/**
 * 分组统计排序属性. Only the element type of GroupStatisticsReq's orderBy list; no request builds one, so the list
 * stays empty and the class has no members.
 */
public class OrderProperty
{
}
