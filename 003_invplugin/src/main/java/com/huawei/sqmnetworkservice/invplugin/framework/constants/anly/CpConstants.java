package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * Cp相关属性
 *
 */
public abstract class CpConstants {

    /**
     * 内联模型中关联的设备的id
     */
    public static final String DEV_ID = "devID";
}
