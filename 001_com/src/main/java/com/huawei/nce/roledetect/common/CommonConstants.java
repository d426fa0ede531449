package com.huawei.nce.roledetect.common;

/**
 * 通用的字符常量
 */
public final class CommonConstants {
    /**
     * 操作源
     */
    public static final String OPERATION_SOURCE = "incident.operation.source";

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "ringdb";

    /**
     * 构造函数
     */
    private CommonConstants() {
    }
}
