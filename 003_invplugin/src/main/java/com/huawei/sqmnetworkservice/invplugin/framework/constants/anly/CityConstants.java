package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * 城市相关的常量类
 *
 *
 */
public abstract class CityConstants extends AnlyResourceConstants {

    /**
     * 城市名字缺省值取值范围
     */
    public static class ShowNameValues {
        /**
         * DEFAULT 城市名缺省值
         */
        public static final String DEFAULT = "----";
    }
}
