/*
 * Holds a grouped-statistics filter as a list of AttributeExpress items, stored as given and
 * returned unchanged by getSimple.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

import com.huawei.nce.anly.inv.cbb.model.AttributeExpress;

import java.util.List;

/**
 * 资源查询条件
 */
public class GroupStatisticsCondition
{
    private List<AttributeExpress> simple;
    
    public List<AttributeExpress> getSimple()
    {
        return this.simple;
    }
    
    public GroupStatisticsCondition(final List<AttributeExpress> simpleParam)
    {
        this.simple = simpleParam;
    }
}
