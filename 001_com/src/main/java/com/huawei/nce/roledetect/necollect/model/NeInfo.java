package com.huawei.nce.roledetect.necollect.model;

import lombok.Data;

/**
 * 采集使用的网元信息，由Node转换而来
 */
@Data
public class NeInfo {
    /**
     * 网元管理IP
     */
    private String ipAddress;

    /**
     * 产品名称（设备子类型）
     */
    private String productName;

    /**
     * 产品版本
     */
    private String productVersion;

    /**
     * 平台版本
     */
    private String platformVersion;

    /**
     * 显示名称
     */
    private String showName;

    /**
     * 网元资源ID
     */
    private String resId;

    /**
     * 网元公共UUID（资源库UUID）
     */
    private String commonuuid;
}
