/*
 * JSON shape of one inventory change message, filled by JsonUtil.fromJson from each record value
 * in KafkaConsumer. Only owner, resType and the first entry of values are read there; the
 * remaining fields are carried but not checked. Plain getters and setters let the JSON library
 * fill the fields.
 */
package com.huawei.nce.inv.business.kafka.consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * message model
 */
public class MessageMoulde {
    /**
     * 资源操作
     */
    private String action;

    /**
     * 资源类型
     */
    private String resType;

    /**
     * 资源所属节点
     */
    private String owner;

    /**
     * 是否全量数据
     */
    private boolean allChange;

    /**
     * 时间戳
     */
    private long changeTime;

    /**
     * 资源属性
     */
    private List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();

    public void setAction(String action) {
        this.action = action;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setAllChange(boolean allChange) {
        this.allChange = allChange;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setValues(List<Map<String, Object>> values) {
        this.values = values;
    }

    public String getAction() {
        return action;
    }

    public String getResType() {
        return resType;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isAllChange() {
        return allChange;
    }

    public long getChangeTime() {
        return changeTime;
    }

    /**
     * Returns the list itself; notRelatedRecord reads its size and its first map's keys.
     */
    public List<Map<String, Object>> getValues() {
        return values;
    }
}
