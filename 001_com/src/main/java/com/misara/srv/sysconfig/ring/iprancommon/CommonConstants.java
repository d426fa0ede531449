/*
 * Holds shared constants for the ring inventory code: the v2 relation query path, the REST
 * timeout, and the field names used in analysis and inventory requests and in relation filters.
 * The private constructor blocks instantiation.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

public final class CommonConstants {

    private CommonConstants() {
    }

    /**
     * common for query rest interface
     */
    public static final String QUERY_RELATION_URL_V2 = "/rest/perfinvolapanlyservice/v2/link";

    /**
     * 15 * 60 * 1000 = 900000. QueryInterface passes this value to RestfulOptions.setRestTimeout;
     * read as milliseconds, it is fifteen minutes.
     */
    public static final int COMMON_REST_TIMEOUT = 15 * 60 * 1000;

    public static final String DOMAINTYPE = "domainType";
    public static final String DOMAINTYPE_IP = "ip";

    /**
     * common constants for analysis and inventory field
     */
    public static final String ANLY_UUID = "uuid";
    public static final String ANLY_COMMONUUID = "commonuuid";
    public static final String ANLY_DSRCRESID = "dsrcResID";
    public static final String ANLY_SHOWNAME = "showName";
    public static final String ANLY_SERVICEROLE = "serviceRole";
    public static final String ANLY_IFSPEED = "ifSpeed";
    public static final String ANLY_DEVID = "devID";
    public static final String ANLY_RINGID = "ringID";
    public static final String ANLY_TPTYPE = "tpType";
    public static final String ANLY_ACCESSRINGID = "accessRingID";
    public static final String ANLY_UPDATE = "update";

    /**
     * QueryInterface sends this value as the owner entry of the relation query body.
     */
    public static final String ANLY = "ANLY";
    public static final String ANLY_INV = "inv";


    // v2relation
    public static final String ANLY_REL_SERVICETYPE="SERVICETYPE";

    /**
     * QueryInterface uses this as the field name of the destination uuid filter in relation
     * queries.
     */
    public static final String ANLY_REL_DST_UUID = "DST_UUID";

}
