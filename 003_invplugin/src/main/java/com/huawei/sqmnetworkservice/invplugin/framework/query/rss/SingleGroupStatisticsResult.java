/*
 * One group's result: its property values keyed by name and its count, with Lombok accessors.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

import java.util.Map;

import lombok.Data;

/**
 * 单个分组统计结果
 * resq2 response.groupResults[i]
 */
@Data
public class SingleGroupStatisticsResult
{
    private Map<String, Object> properties;
    
    private int count;
}
