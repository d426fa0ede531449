/*
 * Holds shared property-name strings used as query columns, filter keys and result keys by the
 * inventory query utilities.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

/**
 * 公共字段
 *
 */
public final class PluginCommonField {
    // 逻辑资源ID
    public static final String RES_ID = "resId";
    // 源资源Id
    public static final String DSRC_RES_ID = "dsrcResID";
    // 域类型
    public static final String DOMAIN_TYPE = "domainType";
    // 公共UUID
    public static final String COMMON_UUID = "commonuuid";
    private PluginCommonField() {
    }
}
