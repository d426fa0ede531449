package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

/**
 * 网络拓扑 link 属性名常量
 *
 */
public class FixedNetworkLinkConstants extends RssResourceConstants {
    /**
     * 链路a端物理/逻辑端口
     **/
    public static final String P2P_A_END_LTP_FDN = "P2P.aEndLtpFDN";

    /**
     * 链路z端物理/逻辑端口
     **/
    public static final String P2P_Z_END_LTP_FDN = "P2P.zEndLtpFDN";
}
