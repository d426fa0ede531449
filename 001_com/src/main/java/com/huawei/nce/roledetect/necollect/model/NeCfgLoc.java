package com.huawei.nce.roledetect.necollect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * 网元配置备份文件位置（file-location接口的应答）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class NeCfgLoc {
    /**
     * 文件准备请求ID，查询准备进度和通知获取完成时使用
     */
    private String requestId;

    /**
     * 配置压缩包在文件服务器上的路径
     */
    private String path;
}
