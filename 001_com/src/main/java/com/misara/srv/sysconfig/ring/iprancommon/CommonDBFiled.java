/*
 * Holds field-name strings for ring records. Several of them match the ANLY_ values in
 * CommonConstants, such as uuid, commonuuid, devID and ringID. The private constructor blocks
 * instantiation.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

public final class CommonDBFiled {
    private CommonDBFiled() {

    }

    public static final String COMMON_UUID="commonuuid";
    public static final String UUID = "uuid";
    public static final String SHOWNMAE = "showName";
    public static final String DSRCRESID = "dsrcResID";
    public static final String DEVID = "devID";
    public static final String IFSPEED = "ifSpeed";
    public static final String ACCESSRINGID = "accessRingID";
    public static final String RINGID = "ringID";
    public static final String CROSSNEWPORT = "crossNewPort";
    public static final String SERVICE_ROLE = "serviceRole";

    /**
     * Field names for the list of device IDs on a ring and for a device's name.
     */
    public static final String RINGALLDEVIDLIST = "ringAllDevIDList";
    public static final String DEVNAME = "devName";

    public static final String A_END_DEVICE_ID ="aEndDeviceID";
    public static final String Z_END_DEVICE_ID ="zEndDeviceID";

}
