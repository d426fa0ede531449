package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * 框架信息Card,Slot,SubCard定义
 *
 */
public abstract class FrameConstants extends AnlyResourceConstants {
    /**
     * slotNum字段
     */
    public static final String SLOT_NUM = "slotNum";
    /**
     * 定义设备Id字段
     */
    public static final String DEV_ID = "devID";
}
