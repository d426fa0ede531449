package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * IPNE信息
 *
 */
public abstract class IpNeConstants extends AnlyResourceConstants {
    /**
     * 端口数量
     */
    public static final String PORT_NUM = "portNum";
    /**
     * 上联端口数量
     */
    public static final String UP_PORT_NUM = "upPortNum";
    /**
     * 逻辑端口数量
     */
    public static final String LOGICAL_PORT_NUM = "logicalPortNum";
    /**
     * 子端口数量
     */
    public static final String SUB_PORT_NUM = "subPortNum";
    /**
     * 槽位数
     */
    public static final String SLOT_NUM = "slotNum";
    /**
     * 已使用的槽位数量
     */
    public static final String USED_SLOT_NUM = "usedSlotNum";
    /**
     * 产品名称字段
     */
    public static final String PRODUCT_NAME = "productName";
    /**
     * 计算数量缺省值0
     */
    public static final int DEFAULT_COUNT = 0;
}
