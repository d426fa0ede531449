package com.huawei.nce.inv.framework.action;

/**
 * TaskGraph的数据结构 <br>
 *
 */
public class TaskGraph {
}
