package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * 网元对象定义
 *
 */
public abstract class NeConstants extends AnlyResourceConstants {

    /**
     * 产品名称
     */
    public static final String PRODUCT_NAME = "productName";

    /**
     * 软件版本
     */
    public static final String OS_VERSION = "osVersion";

    /**
     * 软件版本
     */
    public static final String PRODUCT_VERSION = "productVersion";
    /**
     * havaL1Traffic
     */
    public static final String HAVA_L1_TRAFFIC = "havaL1Traffic";
    /**
     * SubnetName字段抽取常量
     */
    public static final String SUBNET_NAME = "subnetName";

    /**
     * 厂商
     */
    public static final String MANUFACTURER = "manufacturer";
    /**
     * IP地址
     */
    public static final String IP_ADDRESS = "ipAddress";

}
