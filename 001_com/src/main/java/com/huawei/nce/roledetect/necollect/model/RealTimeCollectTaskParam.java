/*
 * Jackson wrapper that holds the list of real-time collect tasks under the JSON key
 * realTimeCollectTasks.
 */
package com.huawei.nce.roledetect.necollect.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

import java.util.List;

/**
 * 采集的param类
 *
 */

@Data
public class RealTimeCollectTaskParam {
    @JsonProperty("realTimeCollectTasks")
    private List<RealTimeCollectTaskParameter> realTimeCollectTasks;
}
