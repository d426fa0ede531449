package com.huawei.nce.roledetect.necollect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 创建实时采集任务的应答。调用方不读取应答内容，只以无异常返回为发送成功，
 * 因此任何JSON对象都可以解析为本类型。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RealTimeTaskResponse {
}
