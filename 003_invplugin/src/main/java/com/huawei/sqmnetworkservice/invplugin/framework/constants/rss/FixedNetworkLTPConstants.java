package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

/**
 * rss100模型属性名常量
 *
 */
public class FixedNetworkLTPConstants extends RssResourceConstants {
    /**
     * nativeId特征属性，  带网元号
     **/
    public static final String NE_NATIVE_ID = "neNativeId";

    /**
     * 物理/逻辑
     **/
    public static final String IS_PHYSICAL = "isPhysical";

    /**
     * true代表该端口被创建子接口，作为一个虚拟端口
     */
    public static final String IS_SUB_LTP = "isSubLTP";

    /**
     * whether_use端口/逻辑扇区的启用/禁用状态
     **/
    public static final String ADMIN_STATE = "adminState";

    /**
     * IPV6地址
     **/
    public static final String IPV6_ADDRESS = "IP.addrv6";

    /**
     * isPhysical属性的取值常量
     *
     */
    public static final class IsPhysicalValues {
        /**
         * 物理
         **/
        public static final boolean TRUE = true;

        /**
         * 逻辑
         **/
        public static final boolean FALSE = false;
    }

    /**
     * adminState属性的取值常量
     *
     */
    public static final class AdminStateValues {
        /**
         * 启用
         **/
        public static final String ACTIVE = "active";
    }

    /**
     * isSubLtp属性的取值常量
     *
     */
    public static final class IsSubLtpValues {
        /**
         * 虚拟接口
         **/
        public static final boolean TRUE = true;

        /**
         * 非虚拟接口
         **/
        public static final boolean FALSE = false;
    }
}
