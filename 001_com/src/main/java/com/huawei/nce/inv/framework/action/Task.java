/*
 * Represents one node of a task dependency graph: it wraps an IAction and an id, starts in INIT,
 * and keeps predecessor and successor tasks in string-keyed maps. This class neither runs the
 * action, sets FINISHED, nor links the two maps; callers do that through setTaskEnum and the
 * returned maps.
 */
package com.huawei.nce.inv.framework.action;

import java.util.HashMap;
import java.util.Map;

/**
 * task对象 <br>
 *
 */
public class Task {
    private IAction iAction;

    private String taskID;

    private TaskEnum taskEnum;

    /**
     * 前置节点
     */
    private Map<String, Task> preTasks;

    /**
     * 后续节点
     */
    private Map<String, Task> nextTasks;

    public Task(IAction iAction, String taskID) {
        super();
        this.preTasks = new HashMap<String, Task>();
        this.nextTasks = new HashMap<String, Task>();
        this.iAction = iAction;
        this.taskID = taskID;
        this.taskEnum = TaskEnum.INIT;
    }

    /**
     * True only when every predecessor is FINISHED; a task with no predecessors can run at once.
     */
    public boolean canRun() {
        for (Map.Entry<String, Task> entry : preTasks.entrySet()) {
            if (!TaskEnum.FINISHED.equals(entry.getValue().getTaskEnum())) {
                return false;
            }
        }
        return true;
    }

    public IAction getIAction() {
        return iAction;
    }

    public String getTaskID() {
        return taskID;
    }

    public TaskEnum getTaskEnum() {
        return taskEnum;
    }

    public void setTaskEnum(TaskEnum taskEnum) {
        this.taskEnum = taskEnum;
    }

    public Map<String, Task> getPreTasks() {
        return preTasks;
    }

    public Map<String, Task> getNextTasks() {
        return nextTasks;
    }
}
