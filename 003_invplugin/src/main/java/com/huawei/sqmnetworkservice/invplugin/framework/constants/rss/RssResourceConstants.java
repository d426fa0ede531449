package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

/**
 * RSS通用字段常量定义
 */
public abstract class RssResourceConstants {
    /**
     *  对象标识
     **/
    public static final String RES_ID = "resId";
    /**
     * 资源实例标识
     *
     */
    public static final String NATIVE_ID = "nativeId";
    /**
     * 名称
     *
     */
    public static final String NAME = "name";
    /**
     * 备注
     *
     */
    public static final String REMARK = "remark";
    /**
     * 带宽
     *
     */
    public static final String BANDWIDTH = "bandwidth";
    /**
     * 端口类型
     *
     */
    public static final String PORT_TYPE = "portType";

    /**
     * 端口类型名称
     *
     */
    public static final String LTP_TYPE_NAME = "ltpTypeName";
}
