package com.huawei.nce.roledetect.necollect.model;

/**
 * 采集数据类型
 */
public enum CollectDataType {
    /**
     * 网元配置数据（定时采集的整份配置）
     */
    CONFIG,

    /**
     * 手动采集的部分配置数据，与CONFIG一样按配置数据上传
     */
    MANUAL_PART_CONFIG
}
