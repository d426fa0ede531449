/*
 * Holds attribute keys for QoS profile records, with the two lower-case direction strings outbound
 * and inbound.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/*
 * INVPlugin产生的 QosProfileConstants( ANLY.QosProfile )的常量定义
 */
public abstract class QosProfileConstants extends AnlyResourceConstants {

    public static final String INTERFACE_UUID = "interfaceUUID";

    public static final String CAR_DIRECTION = "carDirection";

    public static final String CIR = "cir";

    public static final String PIR = "pir";

    /**
     * svlanID is spelled differently from the aEndVlanID-style keys elsewhere, so it must be
     * matched exactly.
     */
    public static final String S_VLAN_ID = "svlanID";

    public static final String DIRECTION_OUT   = "outbound";

    public static final String DIRECTION_IN   = "inbound";
}
