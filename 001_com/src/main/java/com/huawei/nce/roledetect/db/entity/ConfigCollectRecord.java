/*
 * Collection history for one device, holding the previous and latest data date, collection type
 * and actual collection time side by side. Lombok @Data generates the accessors.
 */
package com.huawei.nce.roledetect.db.entity;

import lombok.Data;

/**
 * collectTimes starts at 1, so a newly built record already counts as one collection.
 */
@Data
public class ConfigCollectRecord {
    /**
     * 设备Id
     */
    private String deviceId;

    /**
     * 前一次采集时间
     */
    private String previousDataDate;

    /**
     * 前次采集类型
     */
    private String previousCollectType;

    /**
     * 最新的采集时间
     */
    private String latestDataDate;

    /**
     * 最新的采集类型
     */
    private String latestCollectType;

    /**
     * 前一次采集实际时间
     */
    private Long previousCollectTime;

    /**
     * 最新采集的实际时间
     */
    private Long latestCollectTime;

    /**
     * 采集次数
     */
    private Integer collectTimes = 1;
}
