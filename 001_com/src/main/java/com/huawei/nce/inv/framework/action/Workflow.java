/*
 * Holds a workflow identifier string with a plain setter and getter; it stays null until set.
 */
package com.huawei.nce.inv.framework.action;

/**
 * Workflow的数据结构  <br>
 *
 */
public class Workflow {
    /**
     * 策略名字
     */
    private String workflowId;

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowId() {
        return workflowId;
    }
}
