package com.huawei.nce.ring.constant;

/**
 * Holds the data source names used by the ring code; the private constructor blocks instantiation.
 */
public final class Datasource {
    private Datasource() {
    }


    /**
     * 环网使用的数据源
     */
    public static final String RING_DB = "ringdb";

    /**
     * 业务部署->资源查询的数据源
     */
    public static final String TRAFFIC_INV_COLLECTOR_DB = "trafficinvcollectordb";
}
