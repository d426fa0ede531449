/*
 * Collects grouped-statistics results into one response, with Lombok supplying getters, setters,
 * equals and hashCode. groupResults starts as an empty mutable list so that addGroupResults can
 * append batches, and toString uses JsonUtil.toJson.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

import com.google.common.collect.Lists;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * 统计的query2响应模型
 */
@Getter
@Setter
@EqualsAndHashCode
public class GroupStatisticsResp
{
    private List<SingleGroupStatisticsResult> groupResults = Lists.newArrayList();
    
    private String queryId;
    
    /**
     * Skips a batch that AnlyCollectionUtils.isEmpty reports as empty; otherwise appends it in
     * order to the existing results.
     */
    public void addGroupResults(final List<SingleGroupStatisticsResult> tmpGroupResults)
    {
        if (AnlyCollectionUtils.isEmpty(tmpGroupResults))
        {
            return;
        }
        this.groupResults.addAll(tmpGroupResults);
    }
    
    @Override
    public String toString()
    {
        return JsonUtil.toJson(this);
    }
}
