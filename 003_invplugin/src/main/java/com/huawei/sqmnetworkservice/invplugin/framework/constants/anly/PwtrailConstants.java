/*
 * Holds the attribute keys, resource type names and small integer codes used for PW trail records,
 * as public static final String and int constants. Many keys appear twice: once bare, such as
 * nativeId, and once qualified by a dotted type prefix, such as RSS.PWTrail.nativeId. The
 * qualified form lets code address the same attribute across several joined resource types.
 * Because these are compile-time constants, their values are copied into every class that uses
 * them, so a changed value only reaches a user once that class is recompiled.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/*
 * INVPlugin产生的PwTrail数据( ANLY.PWTrail )的常量定义
 */
public class PwtrailConstants extends AnlyResourceConstants {
    /**
     * Keys qualified by ANLY.NE. end in the same names as the bare SHOWNAME, AREA1 and AREA2
     * further down, for example ANLY.NE. + area1 = ANLY.NE.area1.
     */
    public static final String ANLY_NE_SHOW_NAME = "ANLY.NE.showName";

    public static final String ANLY_NE_AREA1 = "ANLY.NE.area1";

    public static final String ANLY_NE_AREA2 = "ANLY.NE.area2";

    public static final String CIR = "cir";

    public static final String PIR = "pir";

    public static final String A_END_DEV_TYPE = "aEndDevType";

    public static final String A_END_PORT_NAME = "aEndPortName";

    public static final String Z_END_PORT_NAME = "zEndPortName";

    public static final String A_END_VLAN_ID = "aEndVlanID";

    public static final String Z_END_VLAN_ID = "zEndVlanID";

    public static final String ETH_VLAN = "Eth.vlan";

    public static final String EMPTY_STRING = "";

    public static final String UUID = "uuid";

    public static final String COMMONUUID = "commonuuid";

    public static final String LOCATIONPIPE_ID = "locationPipeId";

    /**
     * Case differs across these pipe keys (locationPipeId against cityPipeID), and string keys
     * match case-sensitively, so copy each one exactly.
     */
    public static final String CITYPIPE_ID = "cityPipeID";

    /**
     * Differs from CUSTOMER_PIPE_ID only in its last letter (customerPipeID against
     * customerPipeId), so the two name distinct keys under case-sensitive matching.
     */
    public static final String CUSTOMERPIPE_ID = "customerPipeID";

    public static final String CUSTOMER_PIPE_ID = "customerPipeId";

    public static final String SRCNENATIVEID = "srcNeNativeId";

    public static final String SNKNENATIVEID = "snkNeNativeId";

    public static final String REF_PWE3TRAIL_NATIVE_ID = "refPwe3TrailNativeId";

    public static final String REF_A_END_PW_NATIVE_ID = "refAEndPWNativeId";

    public static final String REF_Z_END_PW_NATIVE_ID = "refZEndPWNativeId";

    public static final String REF_BINDING_LTP_NATIVE_ID = "refBindingLTPNativeId";

    /**
     * Snake-case keys like these and RES_INS_ID follow a different spelling style from the
     * camel-case keys around them, so build lookups from the constants rather than by retyping.
     */
    public static final String SRC_UUID = "src_uuid";

    public static final String DST_UUID = "dst_uuid";


    /**
     * Bare type name: ANLY + PWTRAIL gives ANLY.PWTrail, the same text as ANLY_PWTRAIL, while
     * RSS_PWTRAIL carries the RSS. prefix instead.
     */
    public static final String PWTRAIL = "PWTrail";

    public static final String ANLY_PW_UUID = "ANLY.PW.uuid";
    public static final String ANLY_NE_DSRC_RES_ID = "ANLY.NE.dsrcResID";
    public static final String ANLY_PW_DSRC_RES_ID = "ANLY.PW.dsrcResID";
    public static final String A_END_DEV_NAME = "aEndDevName";
    public static final String Z_END_DEV_NAME = "zEndDevName";
    public static final String ANLY_NE_PRODUCTNAME = "ANLY.NE.productName";
    public static final String ANLY_NE_UUID = "ANLY.NE.uuid";
    /**
     * The qualified keys below are RSS_PWTRAIL + POINT_SEPARATOR + a bare key; for example
     * RSS.PWTrail + . + nativeId = RSS.PWTrail.nativeId, which is RSS_PWTRAIL_NATIVEID.
     */
    public static final String RSS_PWTRAIL = "RSS.PWTrail";
    public static final String RSS_PWTRAIL_RESID = "RSS.PWTrail.resId";
    public static final String RSS_PWTRAIL_NATIVEID = "RSS.PWTrail.nativeId";
    public static final String RSS_PWTRAIL_ZENDPWNATIVEID = "RSS.PWTrail.refZEndPWNativeId";
    public static final String RSS_PWTRAIL_AENDPWNATIVEID = "RSS.PWTrail.refAEndPWNativeId";
    public static final String RSS_PWTRAIL_SNKNENATIVEID = "RSS.PWTrail.snkNeNativeId";
    public static final String RSS_PWTRAIL_SRCNENATIVEID = "RSS.PWTrail.srcNeNativeId";
    /**
     * Equals RSS_PWE3TRAIL_PREFIX + NATIVEID, so either spelling yields the same key.
     */
    public static final String RSS_PWE3TRAIL_NATIVEID = "RSS.PWE3Trail.nativeId";
    public static final String PWTYPE = "pwType";
    public static final String NAME = "name";
    public static final String PRODUCT_NAME = "productName";
    public static final String NATIVEID = "nativeId";
    public static final String NE_NATIVEID = "neNativeId";
    public static final String AREA1 = "area1";
    public static final String AREA2 = "area2";
    public static final String DEVID = "devID";
    public static final String SHOWNAME = "showName";
    public static final String DSRCRESID = "dsrcResID";
    public static final String SAP_REFSERVICE_NATIVEID = "SAP.refServiceNativeId";
    /**
     * REFPORT_NATIVEID and the next constant hold the same text refPortNativeId; they stay
     * interchangeable only while both literals are edited together.
     */
    public static final String REFPORT_NATIVEID = "refPortNativeId";
    public static final String REFPORTNATIVEID = "refPortNativeId";
    /**
     * Same text as VPLSServiceConstants.RES_INS_ID; ANLY_PWTRAIL_UUID is this key qualified under
     * ANLY.PWTrail.
     */
    public static final String RES_INS_ID = "res_ins_id";
    public static final String RESID = "resId";
    public static final String A_END_DEVID = "aEndDevID";
    public static final String Z_END_DEVID = "zEndDevID";
    public static final String A_END_VUNINAME = "aEndVUNIName";
    public static final String Z_END_VUNINAME = "zEndVUNIName";
    public static final String A_INTERFACEID = "aInterfaceID";
    public static final String Z_INTERFACEID = "zInterfaceID";
    public static final String A_END_TUNNEL = "aEndTunnel";
    public static final String Z_END_TUNNEL = "zEndTunnel";
    public static final String A_END_PW = "aEndPw";
    public static final String Z_END_PW = "zEndPW";



    /**
     * Equals ANLY + TUNNELTRAIL, that is ANLY. + TunnelTrail.
     */
    public static final String ANLY_TUNNELTRAIL = "ANLY.TunnelTrail";

    public static final String RSS_FIXEDNE = "RSS.FixedNetworkElement";

    public static final String ANLY_NE = "ANLY.NE";

    /**
     * Names ending in an extra segment such as .pwe3, .pw or .pwxc.vuni include that segment in
     * their text, so a lookup by the base name (for example RSS.ServiceAccessPoint) does not match
     * them.
     */
    public static final String RSS_SAP_FROM_PWE3 = "RSS.ServiceAccessPoint.pwe3";

    public static final String ANLY_EP_FROM_PWE3 = "ANLY.EthernetPort.pwe3";

    public static final String ANLY_PTN_EP_FROM_PWE3 = "ANLY.PTN_Ethernetport.pwe3";

    public static final String RSS_TUNNELTRAIL = "RSS.TunnelTrail";

    public static final String ANLY_PW = "ANLY.PW";

    public static final String ANLY_PTN_PW = "ANLY.PTN_PW";

    public static final String ANLY_PWXC_PW_LINK = "ANLY.PWXC.PW.link";

    public static final String ANLY_PWXC_SAP_LINK = "ANLY.PWXC.SAP.link";

    public static final String ANLY_PWXC_VUNI_LINK = "ANLY.PWXC.VUNI.link";

    public static final String ANLY_IPINTERFACE_FROM_PW = "ANLY.IPInterface.pw";

    public static final String ANLY_IPINTERFACE_FROM_PWE3 = "ANLY.IPInterface.pwe3";

    public static final String RSS_SAP_FROM_PW = "RSS.ServiceAccessPoint.pw";

    public static final String RSS_SAP_FROM_PWXC_VUNI = "RSS.ServiceAccessPoint.pwxc.vuni";

    public static final String ANLY_EP_FROM_PW = "ANLY.EthernetPort.pw";

    /**
     * Differs from CUSTOMER_IN_PWE3 only in the case of its first letter, so the two never compare
     * equal.
     */
    public static final String CUSTOMER = "Customer";

    public static final String CUSTOMER_IN_PWE3 = "customer";

    public static final String EXCHANGE_DEV = "dev";

    public static final String EXCHANGE_PW = "pw";

    public static final String CUSTOMERSERVICETYPE = "customerServiceType";

    /**
     * Codes 1, 2 and 3 form one group; the PWTRAILCIRPIRTYPE_ codes below reuse 1 to 3 and add 4,
     * so an int alone does not show which group it belongs to.
     */
    public static final int PWTRAILSITENAME_PW = 1;

    public static final int PWTRAILSITENAME_PWE = 2;

    public static final int PWTRAILSITENAME_DEFAULT = 3;

    public static final String PWTRAILCIRPIRTYPE = "PWTrailCirPirType";

    public static final int PWTRAILCIRPIRTYPE_PWTRAIL = 1;

    public static final int PWTRAILCIRPIRTYPE_TUNNELTRAIL = 2;

    public static final int PWTRAILCIRPIRTYPE_DEFAULT = 3;

    public static final int PWTRAILCIRPIRTYPE_TUNNELTRAILNOTNONE = 4;

    public static final String PWXC = "PWXC";

    public static final String PW = "PW";

    /**
     * Same text as A_END_VLAN_ID; this and the next three duplicate the VLAN and port-name keys
     * near the top, so either name gives an equal key.
     */
    public static final String A_ENDVLANID = "aEndVlanID";

    public static final String Z_ENDVLANID = "zEndVlanID";

    public static final String A_ENDPORTNAME = "aEndPortName";

    public static final String Z_ENDPORTNAME = "zEndPortName";

    public static final String PWE3TRAIL = "PWE3Trail";

    public static final String ISVPLS = "isVPLS";

    public static final String ISMONITOR = "ismonitored";

    public static final String SERVICETYPE = "serviceType";

    /**
     * The only int among the LINK_SERVICETYPE_ constants here; the other two are Strings, so the
     * three cannot be compared against one typed value.
     */
    public static final int LINK_SERVICETYPE_DSRCID = 1;

    public static final String LINK_SERVICETYPE_TUNNELTRAIL = "tunnelTrailList";

    public static final String LINK_SERVICETYPE_RELATION = "aggregation";

    public static final String IPINTERFACE = "IPInterface";

    public static final String ANLY_IPINTERFACE = "ANLY.IPInterface";

    public static final String RSS_LTP = "RSS.FixedNetworkLTP";

    public static final String RSS_LTP_FROM_PW = "RSS.FixedNetworkLTP.pw";

    public static final String RSS_LTP_FROM_PWE3 = "RSS.FixedNetworkLTP.pwe3";

    /**
     * Same text as REF_BINDING_LTP_NATIVE_ID.
     */
    public static final String REFBINDINGLTPNATIVEID = "refBindingLTPNativeId";

    public static final String DOMAINTYPE = "domainType";

    public static final String ANLY_PWTRAIL = "ANLY.PWTrail";

    /**
     * Equals ANLY_PWTRAIL + POINT_SEPARATOR + DSRCRESID; the next two are built the same way from
     * COMMONUUID and RES_INS_ID.
     */
    public static final String ANLY_PWTRAIL_DSRC_RES_ID = "ANLY.PWTrail.dsrcResID";

    public static final String ANLY_PWTRAIL_COMMONUUID = "ANLY.PWTrail.commonuuid";

    /**
     * The value ends in res_ins_id, not uuid, so it is the ANLY.PWTrail-qualified form of
     * RES_INS_ID.
     */
    public static final String ANLY_PWTRAIL_UUID = "ANLY.PWTrail.res_ins_id";

    public static final String ANLY_PWTRAIL_IS_VPLS = "ANLY.PWTrail.isVPLS";

    public static final String REFTUNNELLIST = "refTunnelList";

    /**
     * Ends in a dot, so an attribute key is appended directly without POINT_SEPARATOR, for example
     * + nativeId = RSS.PWE3Trail.nativeId.
     */
    public static final String RSS_PWE3TRAIL_PREFIX = "RSS.PWE3Trail.";

    public static final String ANLY_PWTRAIL_ACCESSRINGNAME = "ANLY.PWTrail.accessRingName";

    public static final String PIPETYPE = "pipeType";

    public static final String SITENAME = "SiteName";

    public static final String SITEID = "siteID";

    /**
     * With its trailing dot, ANLY_SITE_PREFIX + SITEID = ANLY.Site.siteID and ANLY_SITE_PREFIX +
     * SITENAME = ANLY.Site.SiteName.
     */
    public static final String ANLY_SITE_PREFIX = "ANLY.Site.";

    /**
     * Numeric codes such as RING_NUM, VUNI_NUM, RINGPIPE_NUM and TUNNELTRAIL_NUM are held as
     * Strings, so they must be compared with equals against string values, not against ints.
     */
    public static final String RING_NUM = "1050";

    public static final String ACCESSRINGNAME = "accessRingName";

    public static final String VUNI_NUM = "6012";

    public static final String PTN_EP = "PTN_Ethernetport";

    public static final String PTN_PW = "PTN_PW";

    public static final String RING = "Ring";

    public static final String RINGPIPE = "RingPipe";

    public static final String ANLY_RINGPIPE = "ANLY.RingPipe";

    public static final String RINGPIPE_NUM = "5013";

    public static final String ANLY_RING = "ANLY.Ring";

    public static final String TUNNELTRAIL_NUM = "5008";

    public static final String ANLY_IP_TUNNELHOP = "ANLY.IP_TunnelHop";

    public static final String ANLY_PTN_EP = "ANLY.PTN_Ethernetport";

    public static final String ANLY_PTN_TUNNELHOP = "ANLY.PTN_TunnelHop";

    public static final String RSS_TUNNELHOP = "RSS.TunnelHop";

    public static final String ANLY_TUNNELTRAIL_LINK = "ANLY.TunnelTrail.link";

    public static final String ANLY_PWTRAIL_LINK = "ANLY.PWTrail.link";

    public static final String VUNI = "VUNI";

    public static final String SAP = "ServiceAccessPoint";

    /**
     * Service type codes run from 0 to 5 without gaps, so a value v is one of these codes exactly
     * when 0 <= v <= 5.
     */
    public static final int SERVICETYPE_2G = 0;
    public static final int SERVICETYPE_3G = 1;
    public static final int SERVICETYPE_LTE = 2;
    public static final int SERVICETYPE_HOMEBROADBAND = 3;
    public static final int SERVICETYPE_GROUPCUSTOMER = 4;
    public static final int SERVICETYPE_WLAN = 5;

    public static final String REMARK = "remark";

    public static final String RINGTYPE = "ringType";

    public static final String RINGINNERTYPE = "ringInnerType";

    public static final String RINGNAME = "ringName";

    public static final String RINGID = "ringID";

    public static final String RINGPIPEID = "ringPipeID";

    /**
     * Joins a type name and a key, for example ANLY_PWTRAIL + POINT_SEPARATOR + ISVPLS =
     * ANLY.PWTrail.isVPLS, which is ANLY_PWTRAIL_IS_VPLS.
     */
    public static final String POINT_SEPARATOR = ".";

    /**
     * Ends in a dot, so ANLY + a bare type name gives the qualified type, for example ANLY +
     * RINGPIPE = ANLY.RingPipe, which is ANLY_RINGPIPE.
     */
    public static final String ANLY = "ANLY.";

    public static final String TUNNELTRAIL = "TunnelTrail";

    public static final String AENDLSRID = "aEndLsrID";

    public static final String ZENDLSRID = "zEndLsrID";

    public static final String PROTECTROLE = "protectRole";

    public static final String PWE3SERVICE = "PWE3Service";

    /**
     * Like ANLY_VPLS_PREFIX, this ends in a dot, so a key is appended directly, for example +
     * nativeId = ANLY.PWE3Service.nativeId.
     */
    public static final String ANLY_PWE3SERVICE_PREFIX = "ANLY.PWE3Service.";

    public static final String ANLY_VPLS_PREFIX = "ANLY.VPLSService.";

    public static final String REF_VPLSNATIVEID = "refVplsNativeId";

    public static final String RESOURCENAME = "resourceName";

    public static final String ATTR1 = "attr1";

    public static final String ATTR2 = "attr2";

    public static final String NODEATTR = "nodeAttr";

    public static final String NODETYPE = "nodeType";

    public static final String AREA_4 = "area4";

    /**
     * Equals RSS_PWTRAIL + POINT_SEPARATOR + REFTUNNELLIST.
     */
    public static final String RSS_PWTRAIL_TUNNELLIST = "RSS.PWTrail.refTunnelList";

    public static final String  AENDINGRESSCIR   = "aEndIngressCIR";

    public static final String  AENDINGRESSPIR   = "aEndIngressPIR";

    /**
     * Equals RSS_PWTRAIL + POINT_SEPARATOR + CIR; RSS_PWTRAIL_PIR is built the same way from PIR.
     */
    public static final String RSS_PWTRAIL_CIR = "RSS.PWTrail.cir";

    public static final String RSS_PWTRAIL_PIR = "RSS.PWTrail.pir";
}
