package com.huawei.nce.roledetect.necollect.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 通知文件获取完成（get-file-complete接口的请求体）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NeCfgCompelete {
    /**
     * 文件准备请求ID
     */
    private String requestId;
}
