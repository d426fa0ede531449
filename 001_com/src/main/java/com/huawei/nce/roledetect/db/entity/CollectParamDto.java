/*
 * Jackson-bound settings for periodic collection: the period value and unit, the data type, start
 * and end times, and the storage time. Lombok @Data generates the accessors, equals and toString.
 */
package com.huawei.nce.roledetect.db.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class CollectParamDto {
    /**
     * 周期间隔值
     */
    private Integer periodValue;

    /**
     * 周期间隔单位
     */
    private PeriodUnitEnum periodUnit;

    /**
     * 数据类型
     */
    private DataTypeEnum dataType;

    /**
     * 开始时间
     */
    private Integer startTimeHour;

    /**
     * Start and end times are each split into separate hour and minute integers.
     */
    private Integer startTimeMinute;

    /**
     * 结束时间
     */
    private Integer endTimeHour;

    private Integer endTimeMinute;

    /**
     * 存储时间
     */
    private String storageTime;

    public enum PeriodUnitEnum {
        @JsonProperty("DAY")
        DAY
    }

    public enum DataTypeEnum {
        @JsonProperty("ALL")
        ALL
    }

}
