/*
 * Fixed HDFS folders of the inventory datasets. On the driver, CalFun reads the highest partition
 * number in five of these folders and passes each count to the loader of the same dataset.
 * Changing a path therefore changes which data every partition loads.
 */
package com.huawei.nce.analyzer.ptn.srtp.constants;

/**
 * HDFS文件常量
 */
public final class HdfsFileConstants {
    public static final String HDFS_PATH_DOMAIN_INV_TUNNELHOP = "/srv/bigdata/datasets/_DEFAULT/TINYF_INV_MOBILECARRIER_TUNNELHOP/number_partition";

    public static final String HDFS_PATH_DOMAIN_INV_TUNNELPATH = "/srv/bigdata/datasets/_DEFAULT/TINYF_INV_MOBILECARRIER_TUNNELPATH/number_partition";

    public static final String HDFS_PATH_LJ_INV_IPINTERFACE = "/srv/bigdata/datasets/_DEFAULT/csv_inventory_res_2080/default";

    public static final String HDFS_PATH_LJ_INV_TUNNELHOP = "/srv/bigdata/datasets/_DEFAULT/csv_inventory_res_5009/default";

    public static final String HDFS_PATH_LJ_INV_ETHERNETPORT = "/srv/bigdata/datasets/_DEFAULT/csv_inventory_res_5005/default";

    public static final String HDFS_PATH_LJ_INV_TUNNELTRAILLINK = "/srv/bigdata/datasets/_DEFAULT/tbl_link_5008/default";


    private HdfsFileConstants() {
    }
}
