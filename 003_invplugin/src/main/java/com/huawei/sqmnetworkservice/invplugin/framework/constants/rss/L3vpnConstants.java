package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

/**
 * rss100模型属性名常量
 *
 */
public class L3vpnConstants extends RssResourceConstants {
    /**
     *  备注
     **/
    public static final String REMARK = "remark";
}
