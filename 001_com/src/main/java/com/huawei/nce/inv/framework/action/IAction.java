/*
 * Declares a single run method; Task holds one as its unit of work.
 */
package com.huawei.nce.inv.framework.action;

public interface IAction {
    /**
     * 运行方法
     */
    void run();
}
