/*
 * Supplies the field names and partition prefixes used for IGP link records and their related NE
 * and IP interface records, and inherits the common keys, such as commonuuid and status, from
 * AnlyResourceConstants. Each prefix ends in a dot so that a field name can be appended to form a
 * qualified key: ANLY_IGPLINK_PREFIX + AENDME gives "ANLY.IGPLink.aEndME", the same text as
 * AnlyIgpLinkQueueConstants.AENDME. The RSS and ANLY prefixes come in pairs for the same kinds,
 * such as RSS_NE_PREFIX and ANLY_NE_PREFIX. PRODUCT_NAME and PRODUCTNAME hold the same string, so
 * either gives the same key. The class is abstract and is read only through its static fields.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * ANLY IgpLink定义
 *
 *
 */
public abstract class AnlyIgpLinkConstants extends AnlyResourceConstants {
    /**
     * resId
     */
    public static final String RESID = "resId";
    /**
     * ANLY igploink分区前缀
     */
    public static final String ANLY_IGPLINK_PREFIX = "ANLY.IGPLink.";
    /**
     * RSS IGPLink分区前缀
     */
    public static final String RSS_IGPLINK_PREFIX = "RSS.IGPLink.";
    /**
     * RSS NE分区前缀
     */
    public static final String RSS_NE_PREFIX = "RSS.FixedNetworkElement.";
    /**
     * ANLY NE分区前缀
     */
    public static final String ANLY_NE_PREFIX = "ANLY.NE.";
    /**
     * RSS IPINTERFACE分区前缀
     */
    public static final String RSS_IPINTERFACE_PREFIX = "RSS.FixedNetworkLTP.";
    /**
     * ANLY ANLY_IPINTERFACE分区前缀
     */
    public static final String ANLY_IPINTERFACE_PREFIX = "ANLY.IPInterface.";

    /**
     * AENDME字段
     */
    public static final String AENDME = "aEndME";
    /**
     * ZENDME字段
     */
    public static final String ZENDME = "zEndME";
    /**
     * aEndInterfaceID
     */
    public static final String AENDINTERFACEID = "aEndInterfaceID";
    /**
     * zEndInterfaceID
     */
    public static final String ZENDINTERFACEID = "zEndInterfaceID";
    /**
     * LsrID
     */
    public static final String LSRID = "LsrID";

    /**
     * PRODUCT_NAME
     */
    public static final String PRODUCT_NAME = "productName";

    /**
     * AENDDEVICEID
     */
    public static final String AENDDEVICEID = "aEndDeviceId";

    /**
     * ZENDDEVICEID
     */
    public static final String ZENDDEVICEID = "zEndDeviceId";

    /**
     * AENDDEVICENAME
     */
    public static final String AENDDEVICENAME = "aEndDeviceName";

    /**
     * ZENDDEVICENAME
     */
    public static final String ZENDDEVICENAME = "zEndDeviceName";

    /**
     * description
     */
    public static final String DESCRIPTION = "description";

    /**
     * productName
     */
    public static final String PRODUCTNAME = "productName";

    /**
     * aEndDeviceType
     */
    public static final String AENDDEVICETYPE = "aEndDeviceType";

    /**
     * zEndDeviceType
     */
    public static final String ZENDDEVICETYPE = "zEndDeviceType";

    /**
     * aEndLsrID
     */
    public static final String AENDLSRID = "aEndLsrID";
    /**
     * zEndLsrID
     */
    public static final String ZENDLSRID = "zEndLsrID";
    /**
     * aEndIfDescr
     */
    public static final String AENDIFDESCR = "aEndIfDescr";
    /**
     * zEndIfDescr
     */
    public static final String ZENDIFDESCR = "zEndIfDescr";
    /**
     * igplink
     */
    public static final String IGPLINK = "IGPLink";
    /**
     * igplinkqueue
     */
    public static final String IGPLINKQUEUE = "IGPLinkQueue";
    /**
     * NE
     */
    public static final String NE = "NE";
    /**
     * IPINTERFACE
     */
    public static final String IPINTERFACE = "IPInterface";
    /**
     * AENDINTERFACENAME
     */
    public static final String AENDINTERFACENAME = "aEndInterfaceName";
    /**
     * ZENDINTERFACENAME
     */
    public static final String ZENDINTERFACENAME = "zEndInterfaceName";
    /**
     * DIRECTION
     */
    public static final String DIRECTION = "direction";

    /**
     * TPTYPE
     */
    public static final String TPTYPE = "tptype";
    /**
     * LINK_PORT
     */
    public static final String LINK_PORT = "LinkPort";
    /**
     * SOURCE_INSTANCE_ID
     */
    public static final String SOURCE_INSTANCE_ID = "source_Instance_Id";
    /**
     * TARGET_INSTANCE_ID
     */
    public static final String TARGET_INSTANCE_ID = "target_Instance_Id";
    /**
     * ROLE
     */
    public static final String ROLE = "role";
    /**
     * a字符串
     */
    public static final String A_END = "A";
    /**
     * z字符串
     */
    public static final String Z_END = "Z";

    /**
     * TARGET_INSTANCE_TYPE
     */
    public static final String TARGET_INSTANCE_TYPE = "target_Instance_Type";

    /**
     * "ANLY."
     */
    public static final String ANLY = "ANLY.";

    /**
     * Holds a value rather than a field key, unlike the members above. As a compile-time constant
     * it is inlined into the classes that read it, so changing it means recompiling those classes.
     */
    public static final String EMPTY_STRING = "";
}
