package com.huawei.nce.roledetect.necollect.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 单个设备的实时采集任务
 */
@Data
public class RealTimeCollectTaskParameter {
    /**
     * 设备ID
     */
    @JsonProperty("deviceId")
    private String deviceId;

    /**
     * 采集数据类型
     */
    @JsonProperty("dataType")
    private DataTypeEnum dataType;

    /**
     * 实时采集的数据类型
     */
    public enum DataTypeEnum {
        /**
         * 配置数据
         */
        CONFIG
    }
}
