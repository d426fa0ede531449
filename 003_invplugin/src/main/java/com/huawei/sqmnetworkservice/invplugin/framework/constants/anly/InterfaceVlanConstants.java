package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * VLAN 设计数据---ANLY分区的VLAN属性定义
 *
 */
public final class InterfaceVlanConstants extends AnlyResourceConstants {
    /**
     * NCE侧定义vlan起始字段
     */
    public static final String VLAN_BEGIN = "vlanBegin";
    /**
     * NCE侧定义vlan结束字段
     */
    public static final String VLAN_END = "vlanEnd";

    /**
     * PE侧定义vlan起始字段
     */
    public static final String PE_VLAN_ID_BEGIN = "peVlanIdBegin";

    /**
     * PE侧定义vlan结束字段
     */
    public static final String PE_VLAN_ID_END = "peVlanIdEnd";

    /**
     * 定义接口ID字段
     */
    public static final String INTERFACE_ID = "interfaceID";

    /**
     * vlan类型
     */
    public static final String VLAN_TYPE = "vlanType";

    /**
     * 设备Id字段
     */
    public static final String DEV_ID = "devID";

    /**
     * 整数值1
     */
    public static final int SIZE_ONE = 1;

    /**
     * 第一个元素
     */
    public static final int FIRST_ELEMENT = 0;
}
