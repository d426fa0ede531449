/*
 * Holds the plain property names used as keys in resource records, grouped by the model that owns
 * the resource; PropertyNameUtils combines them with a resource type to form full names.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

public class PropertyNameConstants {

    /**
     * IdRelations.getIdName returns this name for AI-owned types.
     */
    public static final String RES_ID = "resId";

    public static final class Anly {
        public static final String COMMON_UUID = "commonuuid";
        public static final String DSRC_RES_ID = "dsrcResID";
        public static final String UUID = "uuid";
        public static final String RES_INS_ID = "res_ins_id";
        public static final String SHOW_NAME = "showName";
        public static final String AREA_1 = "area1";
        public static final String AREA_2 = "area2";
        public static final String AREA_3 = "area3";
    }

    public static final class Rss {
        public static final String RES_ID = "resId";
        public static final String NATIVE_ID = "nativeId";
    }

    public static final class U2000Ai {
        public static final String RES_ID = "res_id";
    }
}
