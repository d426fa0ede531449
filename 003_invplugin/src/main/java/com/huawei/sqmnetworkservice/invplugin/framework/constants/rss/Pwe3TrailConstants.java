package com.huawei.sqmnetworkservice.invplugin.framework.constants.rss;

/**
 * 此类用于和pwe3 trail有关的网络模型属性名的提供
 *
 */
public class Pwe3TrailConstants extends RssResourceConstants {

    /**
     * 引用端口1端点关联资源实例标识
     **/
    public static final String REF_AEND_LTP1_NATIVE_ID = "refAEndLTP1NativeId";

    /**
     * 引用端口2端点关联资源实例标识
     **/
    public static final String REF_ZEND_LTP1_NATIVE_ID = "refZEndLTP1NativeId";

    /**
     * 引用层级2端口1端点关联资源实例标识
     **/
    public static final String REF_AEND_LTP2_NATIVE_ID = "refAEndLTP2NativeIdId";

    /**
     * 引用层级2端口2端点关联资源实例标识
     **/
    public static final String REF_ZEND_LTP2_NATIVE_ID = "refZEndLTP2NativeIdId";

    /**
     * 客户服务类型
     **/
    public static final String CUSTOMER_SERVICE_TYPE = "customerServiceType";

    /**
     * 网元实例标识
     **/
    public static final String NE_NATIVE_ID = "neNativeId";

    /**
     * 名称
     **/
    public static final String NAME = "name";

    /**
     * 源端网元
     **/
    public static final String SRC_NE_NATIVE_ID = "srcNeNativeId";

    /**
     * 资源实例标识
     *
     */
    public static final String NATIVE_ID = "nativeId";

}
