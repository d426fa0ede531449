package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * PW常量类
 *
 *
 */
public class PWXCConstants extends AnlyResourceConstants {
    /**
     * ANLY.PWXC前缀
     */
    public static final String ANLY_PWXC = "ANLY.PWXC";
    /**
     * PWXC.
     */
    public static final String PWXC = "PWXC";
    /**
     * PWE3XC.
     */
    public static final String PWE3XC = "PWE3XC";
    /**
     *PW
     */
    public static final String PW = "PW";
    /**
     * PTN_PW
     */
    public static final String PTN_PW = "PTN_PW";
    /**
     * PW
     */
    public static final String PW_NUM = "2040";
    /**
     * PTN_PW
     */
    public static final String PTN_PW_NUM = "5004";
    /**
     * VUNI
     */
    public static final String VUNI = "VUNI";
    /**
     * VUNI
     */
    public static final String VUNI_NUM = "6012";
    /**
     * IPINTERFACE
     */
    public static final String IPINTERFACE = "IPInterface";
    /**
     * IPINTERFACE
     */
    public static final String IPINTERFACE_NUM = "2080";
    /**
     * SAP
     */
    public static final String SAP = "ServiceAccessPoint";
    /**
     * FixedNetworkLTP
     */
    public static final String FIXEDLTP = "FixedNetworkLTP";
    /**
     *资源唯一标识
     */
    public static final String COMMONUUID = "commonuuid";
    /**
     *资源实例ID
     */
    public static final String RES_INS_ID = "res_ins_id";
    /**
     *资源源ID
     */
    public static final String DSRCRESID = "dsrcResID";
    /**
     *IASD生成的ID
     */
    public static final String RESID = "resId";
    /**
     *原生ID字段
     */
    public static final String NATIVEID = "nativeId";
    /**
     *绑定LTP的原生ID字段
     */
    public static final String REFLTPNATIVEID = "refBindingLTPNativeId";
    /**
     *RSS.PWE3XC.refZEndPWList
     */
    public static final String RSS_PWE3XC_PW = "RSS.PWE3XC.refZEndPWList";
    /**
     *RSS.PWE3XC.refEndLTPList
     */
    public static final String RSS_PWE3XC_SAP = "RSS.PWE3XC.refEndLTPList";
    /**
     *LINK SERVICETYPE PWLIST
     */
    public static final String LINK_SERVICETYPE_PW = "pwList";
    /**
     *LINK SERVICETYPE SAPLIST
     */
    public static final String LINK_SERVICETYPE_SAP = "sapList";
    /**
     *LINK SERVICETYPE RELATION
     */
    public static final String LINK_SERVICETYPE_RELATION = "aggregation";
    /**
     *LINK SERVICETYPE DSRCRESID
     */
    public static  final int LINK_SERVICETYPE_DSRCID = 1;
    /**
     * 前缀
     */
    public static final String ANLY_NE_PREFIX = "ANLY.NE.";
    /**
     * 前缀
     */
    public static final String ANLY_PWXC_PREFIX = "ANLY.PWXC.";
    /**
     * ANLY_PREFIX
     */
    public static final String ANLY_PREFIX = "ANLY.";

    /**
     *领域域域,标识common domain
     */
    public static final String AREA1 = "area1";

    /**
     *地市域，标识cityID
     */
    public static final String AREA2 = "area2";

    /**
     *大网域，标识locationPipe
     */
    public static final String AREA3 = "area3";

    /**
     * 设备id
     */
    public static final String DEVID = "devID";

    /**
     * 领域域,lte,ptn,ip
     */
    public static final String DOMAINTYPE = "domainType";

    /**
     * 设备uuid
     */
    public static final String DEVUUID = "devUUID";
}
