/*
 * Defines the field keys shared by resource records and, in nested classes, the allowed values for
 * some of them. Most constant classes here extend it to inherit these keys, and a subclass field
 * with the same name hides the one declared here.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * ANLY通用字段定义
 *
 *
 */
public abstract class AnlyResourceConstants {
    /**
     * 资源唯一标识
     */
    public static final String COMMON_UUID = "commonuuid";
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
     * 资源开始时间
     */
    public static final String BEGIN_TIME = "begin_time";
    /**
     * 资源结束时间
     */
    public static final String END_TIME = "end_time";
    /**
     * 资源更新时间
      */
    public static final String UPDATE_TIME = "update_time";
    /**
     * 资源在A域的状态,0当前、1删除、2更新
     */
    public static final String STATUS = "status";
    /**
     * 领域域类型,lte,dc,common,fixed
     */
    public static final String DOMAIN_TYPE = "domainType";
    /**
     * 监控标识1监控，0非监控
     */
    public static final String ISMONITORED = "ismonitored";
    /**
     * 网元网元UUID
     */
    public static final String DEV_UUID = "devUUID";

    /**
     * 显示名称
     */
    public static final String SHOW_NAME = "showName";
    /**
     * ANLY
     */
    public static final String AREA_1 = "area1";
    /**
     * ANLY
     */
    public static final String AREA_2 = "area2";
    /**
     * ANLY
     */
    public static final String AREA_3 = "area3";

    /**
     * Integer codes for the STATUS field, matching its Javadoc: 0 is current, 1 deleted, 2
     * updated.
     */
    public static final class StatusValues {

        public static final int CURRENT = 0;
        public static final int DELETED = 1;
        public static final int UPDATED = 2;
    }


    /**
     * The deleted marker for RES_INS_ID is the String "0", not an int, so it is never equal under
     * equals to an Integer 0.
     */
    public static final class ResInsIdValues {

        public static final String DELETED = "0";
    }

    /**
     * PWXCConstants.LINK_SERVICETYPE_RELATION holds the same "aggregation" text as AGGREGATION.
     */
    public static final class RelationRelationValues {

        public static final String AGGREGATION = "aggregation";
        public static final String COMPOSITION = "composition";
        public static final String ASSOCIATION = "association";
    }

    /**
     * Integer flags for ISMONITORED: 1 means monitored, 0 means not monitored.
     */
    public static final class IsmonitoredValues {

        public static final int MONITORED = 1;
        public static final int NOT_MONITOR = 0;
    }
}
