package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * IGPlinkq相关属性
 *
 */
public class IgpLinkContants extends AnlyResourceConstants {
    /**
     * 产品名称
     */
    public static final String PRODUCT_NAME = "productName";

    /**
     * 源资源ID
     */
    public static final String DSRC_RES_ID = "dsrcResID";

    /**
     * uuid
     */
    public static final String UUID = "uuid";

    /**
     * 资源在A域的实例ID，值为0表示已删除
     */
    public static final String RES_INS_ID = "res_ins_id";

    /**
     * 链路的A端的链路名称
     */
    public static final String AENDINTERFACENAME = "aEndInterfaceName";

    /**
     * 链路的Z端的链路名称
     */
    public static final String ZENDINTERFACENAME = "zEndInterfaceName";

    /**
     * 链路端点接口名称（不含端标识）
     */
    public static final String ENDINTERFACENAME = "EndInterfaceName";

    /**
     * role
     */
    public static final String ROLE = "role";
    /**
     * LinkPort
     */
    public static final String LINK_PORT = "LinkPort";

    /**
     * 前缀
     */
    public static final String RSS_IGPLINK_PREFIX = "RSS.IGPLink.";
    /**
     * 前缀
     */
    public static final String ANLY_IGPLINK_PREFIX = "ANLY.IGPLink.";
    /**
     * Igp A端接口ID字段
     */
    public static final String AENDINTERFACEID = "aEndInterfaceID";
    /**
     * Igp Z端接口ID字段
     */
    public static final String ZENDINTERFACEID = "zEndInterfaceID";

    /**
     * Igp 端点接口ID字段（不含端标识）
     */
    public static final String ENDINTERFACEID = "EndInterfaceID";
    /**
     * 链路的A端点设备ID字段
     */
    public static final String AENDDEVICEID = "aEndDeviceID";

    /**
     * 链路的Z端点设备ID字段
     */
    public static final String ZENDDEVICEID = "zEndDeviceID";
    /**
     * 链路的A端点设备名称字段
     */
    public static final String AENDDEVICENAME = "aEndDeviceName";
    /**
     * 链路的Z端点设备名称字段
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
     * EndIfDescr
     */
    public static final String ENDIFDESCR = "EndIfDescr";

    /**
     * zEndIfDescr
     */
    public static final String ZENDIFDESCR = "zEndIfDescr";

    /**
     * igplink
     */
    public static final String IGPLINK = "IGPLink";
    /**
     * IPINTERFACE
     */
    public static final String IPINTERFACE = "IPInterface";
    /**
     * RSS IGP LINK
     */
    public static final String RSS_IGPLINK = "RSS.IGPLink.";
    /**
     * A 端
     */
    public static final String A_ROLE = "a";
    /**
     * Z端
     */
    public static final String Z_ROLE = "z";

    /**
     * END_DEVICE_NAME
     */
    public static final String END_DEVICE_NAME = "EndDeviceName";

    /**
     * END_DEVICE_ID
     */
    public static final String END_DEVICE_ID = "EndDeviceID";
    /**
     * END_DEVICE_TYPE
     */
    public static final String END_DEVICE_TYPE = "EndDeviceType";
    /**
     * END_LSR_ID
     */
    public static final String END_LSR_ID = "EndLsrID";

    /**
     * 默认值
     */
    public static final String DEFAULT_VALUE = "--";

    /**
     * 链路带宽
     */
    public static final String LINK_SPEED = "linkSpeed";

    /**
     * 接口速率
     */
    public static final String IF_SPEED = "ifSpeed";

    /**
     * Igp A端网元字段
     */
    public static final String AENDME = "aEndME";
    /**
     * Igp Z端网元字段
     */
    public static final String ZENDME = "zEndME";

    /**
     * 源实例ID
     */
    public static final String SOURCE_INSTANCE_ID = "source_Instance_Id";

    /**
     * 目标实例ID
     */
    public static final String TARGET_INSTANCE_ID = "target_Instance_Id";
    /**
     * RSS.FixedNetworkLink.typeId,链路类型ID
     */
    public static final String RSS_FIXED_NETWORK_LINK_TYPE_ID = "RSS.FixedNetworkLink.typeId";

    /**
     * 虚链路类型ID
     */
    public static final String VLINK_TYPEID = "0";

    /**
     * LSR ID字段
     */
    public static final String LSR_ID = "lsrID";

    /**
     * 目标实例类型信息
     */
    public static final String TARGET_INSTANCE_TYPE = "target_Instance_Type";


    /**
     * 速率单位换算比例
     */
    public static final int CONVERSION_RATIO = 1000;

    /**
     * 查询链路正反向标记
     */
    public static final String ANLY_IGPLINK_DIRECTIONMARK = "ANLY.IGPLink.directionMark";

    /**
     * 查询链路A端接口ID字符串
     */
    public static final String ANLY_IGPLINK_AENDINTERFACEID = "ANLY.IGPLink.aEndInterfaceID";

    /**
     * 查询链路Z端接口ID字符串
     */
    public static final String ANLY_IGPLINK_ZENDINTERFACEID = "ANLY.IGPLink.zEndInterfaceID";

    /**
     * A-Z链路方向
     */
    public static final String A_Z = "A-Z";

    /**
     * Z-A链路方向
     */
    public static final String Z_A = "Z-A";
}
