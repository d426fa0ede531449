package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

/**
 * rss100模型属性名常量
 */
public class VrfConstants extends RssResourceConstants {
    /**
     * 网元实例标识
     **/
    public static final String NE_NATIVE_ID = "neNativeId";

    /**
     * RSS100的L3VPN服务实例标识
     **/
    public static final String REF_L3VPN_SERVICE_NATIVE_ID = "refL3VPNServiceNativeId";

    /**
     * VRF实例名称
     **/
    public static final String VRF_NAME = "vrfName";
}
