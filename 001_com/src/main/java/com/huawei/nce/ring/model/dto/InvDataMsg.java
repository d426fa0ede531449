package com.huawei.nce.ring.model.dto;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Inventory change message sent to the raw inventory topic:
 * {action, changeTime, className, taskID, objList}.
 */
@Getter
@Setter
@NoArgsConstructor
public class InvDataMsg {
    /**
     * add, modify or delete
     */
    private String action;

    private long changeTime;

    /**
     * owner and resource type, e.g. PTN.City
     */
    private String className;

    private String taskID;

    private List<Map<String, Object>> objList;

    public InvDataMsg(String action, long changeTime, String className, String taskID) {
        this.action = action;
        this.changeTime = changeTime;
        this.className = className;
        this.taskID = taskID;
    }

    @Override
    public String toString() {
        return "InvDataMsg{action=" + action + ", changeTime=" + changeTime + ", className=" + className
            + ", taskID=" + taskID + ", objList size=" + (objList == null ? 0 : objList.size()) + "}";
    }
}
