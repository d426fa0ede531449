package com.huawei.nce.roledetect.necollect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * 网元配置文件准备进度（file-prepare-progress接口的应答）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class NeCfgProgress {
    /**
     * 准备状态：complete 完成，failed 失败，其他值表示仍在准备
     */
    private String state;
}
