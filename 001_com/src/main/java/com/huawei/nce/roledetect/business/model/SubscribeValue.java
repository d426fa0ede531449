package com.huawei.nce.roledetect.business.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 资源变更订阅消息：来源、资源类型、动作和变更资源的属性。
 * Properties not read here (e.g. allChange, changeTime) are skipped when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class SubscribeValue {
    /**
     * 消息来源，如 DM
     */
    private String owner;

    /**
     * 资源类型，如 Node
     */
    private String resType;

    /**
     * 变更动作，如 add
     */
    private String action;

    /**
     * 变更资源的属性，每个资源一个属性名到属性值的映射（订阅的属性，如 res_ins_id）
     */
    private List<Map<String, String>> values;
}
