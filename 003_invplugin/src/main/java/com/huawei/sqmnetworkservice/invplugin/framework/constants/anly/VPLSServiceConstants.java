/*
 * Holds attribute keys, type names and link service-type values for VPLS service records. Several
 * keys have the same text as keys in PwtrailConstants, such as commonuuid, dsrcResID and
 * res_ins_id, so records keyed by either class line up.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/*
 * INVPlugin产生的  VPLSServiceConstants( ANLY.VPLSService)的常量定义
 */
public class VPLSServiceConstants extends AnlyResourceConstants {

    public static final String ANLY_VPLSSERVICE = "ANLY.VPLSService";

    public static final String AI_VPLSSERVICE_SAP = "AI.VPLSService.sapList";

    public static final String VPLSSERVICE = "VPLSService";

    /**
     * Ends in a dot, so appending a key gives a qualified key, for example ANLY.NE. + area1 =
     * ANLY.NE.area1.
     */
    public static final String ANLY_NE_PREFIX = "ANLY.NE.";

    public static final String IPINTERFACE = "IPInterface";

    public static final String COMMONUUID = "commonuuid";

    public static final String DSRCRESID = "dsrcResID";

    public static final String RES_INS_ID = "res_ins_id";

    public static final String REFVPLS_NATIVEID = "refVplsNativeId";

    public static final String NATIVEID = "nativeId";

    public static final String SRC_NE_NATIVEID = "srcNeNativeId";

    public static final String PWTRAIL = "PWTrail";

    public static final String DOMAINTYPE = "domainType";

    public static final String ISMONITOR = "ismonitored";

    public static final String AREA1 = "area1";

    public static final String AREA2 = "area2";

    public static final String AREA3 = "area3";

    public static final String LINK_SERVICETYPE_SAP = "sapList";

    public static final String LINK_SERVICETYPE_RELATION = "aggregation";

    /**
     * An int, unlike the two String LINK_SERVICETYPE_ values above; it has the same value, 1, as
     * PwtrailConstants.LINK_SERVICETYPE_DSRCID.
     */
    public static final int LINK_SERVICETYPE_DSRCID = 1;

    /**
     * Held as a String, so compare it with equals, not as a number.
     */
    public static final String IPINTERFACE_NUM = "2080";

}
