/*
 * Lists two task states: INIT, set at construction, and FINISHED, which canRun checks.
 */
package com.huawei.nce.inv.framework.action;

/**
 * 节点活动状态枚举 <br>
 *
 */
public enum TaskEnum {
    INIT,

    FINISHED
}
