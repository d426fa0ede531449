/*
 * Names the fields of L2 link records, covering the A and Z end devices, the interfaces and the
 * display names, on top of the inherited common keys. Because the class is final and has a private
 * constructor, it can be neither subclassed nor instantiated, and its members are read statically.
 * Its AENDDEVICEID is "aEndDeviceID", while AnlyIgpLinkConstants spells the same constant
 * "aEndDeviceId", so the class you use decides the exact key.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * ANLY L2LINK定义
 *
 */
public final class AnlyLinkConstants extends AnlyResourceConstants {
    /**
     * AENDDEVICEID串
     */
    public static final String AENDDEVICEID = "aEndDeviceID";
    /**
     * ZENDDEVICEID串
     */
    public static final String ZENDDEVICEID = "zEndDeviceID";
    /**
     *  AENDDEVICENAME串
     */
    public static final String AENDDEVICENAME = "aEndDeviceName";
    /**
     * ZENDDEVICENAME串
     */
    public static final String ZENDDEVICENAME = "zEndDeviceName";
    /**
     * AENDME串
     */
    public static final String AENDME = "aEndME";

    /**
     * ZENDME串
     */
    public static final String ZENDME = "zEndME";
    /**
     * AENDINTERFACEID
     */
    public static final String AENDINTERFACEID = "aEndInterfaceID";
    /**
     * ZENDINTERFACEID
     */
    public static final String ZENDINTERFACEID = "zEndInterfaceID";
    /**
     * aEndInterfaceUUID
     */
    public static final String AENDINTERFACEUUID = "aEndInterfaceUUID";
    /**
     * zEndInterfaceUUID
     */
    public static final String ZENDINTERFACEUUID = "zEndInterfaceUUID";
    /**
     * AENDIFDESCR
     */
    public static final String AENDIFDESCR = "aEndIfDescr";
    /**
     * ZENDIFDESCR
     */
    public static final String ZENDIFDESCR = "zEndIfDescr";
    /**
     * AENDINTERFACENAME
     */
    public static final String AENDINTERFACENAME = "aEndInterfaceName";
    /**
     * ZENDINTERFACENAME
     */
    public static final String ZENDINTERFACENAME = "zEndInterfaceName";
    /**
     *  description
     */
    public static final String DESCRIPTION = "description";
    /**
     * showName
     */
    public static final String SHOWNAME = "showName";
    /**
     * fullName
     */
    public static final String FULLNAME = "fullName";
    /**
     * 链路的A端的网元UUID
     */
    public static final String A_DEV_UUID = "aDevUUID";
    /**
     * 链路的Z端的网元UUID
     */
    public static final String Z_DEV_UUID = "zDevUUID";
    /**
     * subnetName子网信息
     */
    public static final String SUBNETNAME = "subnetName";
    /**
     * linkType信息
     */
    public static final String LINK_TYPE = "linkType";

    /**
     * Short key whose partition-qualified form follows: the next constant equals "ANLY.L2Link."
     * followed by this value, so renaming one means updating the other.
     */
    public static final String VIRTUAL_PORT_TYPE = "virtualPortType";

    /**
     * Written out as one literal rather than built from VIRTUAL_PORT_TYPE, so it does not follow
     * changes to that field.
     */
    public static final String VIRTUAL_PORT_TYPE_FULL_NAME = "ANLY.L2Link.virtualPortType";

    private AnlyLinkConstants() {

    }

}
