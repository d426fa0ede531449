/*
 * Shared constants for the inventory queries: URL templates whose %s slots are filled through
 * String.format, request parameter keys, field names and page sizes.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

public final class Constants {

    /**
     * Takes two %s slots in order, solution type then resource specification, so it must be
     * formatted with two arguments; String.format throws when a slot has no argument left.
     */
    public static final String GP_QUERY_INV_URL = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/%s/resspec/%s";
    /**
     * Has one %s slot for the resource specification; InventoryAdaptor fills it with resType.
     */
    public static final String GP_QUERY_INV_REL_URL = "/rest/perfinvolapanlyservice/v1/reldata/resspec/%s";
    /**
     * 属性dstRestype：值Ring
     */
    public static final String PURE_INV_RING_TYPE = "Ring";
    /**
     * 属性 ringID
     */
    public static final String PURE_INV_RINGID = "ringID";
    /**
     * 属性 relation aggregation
     */
    public static final String PURE_INV_RELATION_AGG = "aggregation";
    /**
     * 获取ring时每页查询的数量
     */
    public static final int RING_INV_PAGE = 50;
    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";
    /**
     * showName字段
     */
    public static final String SHOW_NAME = "showName";
    /**
     * area2字段
     */
    public static final String AREA_2 = "area2";
    public static final String AREA_3 = "area3";
    public static final String ADD = "add";
    public static final String UPDATE = "update";
    public static final String ANLY = "ANLY";
    public static final int PAGESIZE = 1000;
    public static final int OK = 200;
    public static final String AND = "and";

    /**
     * 资源查询接口参数
     */
    public static class ResParam {

        /**
         * 源资源UUID
         */
        public static final String SRCIDLIST = "srcIDList";

        /**
         * 目标资源类型
         */
        public static final String DSTRESTYPE = "dstResType";

        /**
         * 目标资源UUID
         */
        public static final String DSTIDLIST = "dstIDList";
    }

    /**
     * The private constructor stops instances from being created, since every member here is
     * static.
     */
    private Constants() {
    }
}
