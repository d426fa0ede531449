/*
 * Maps each data set type to three strings, its data set name, partition policy and lifetime,
 * which are set once in the constructor and read only through the getters.
 */
package com.huawei.nce.roledetect.necollect.model;

/**
 * 高精度数据类型
 */
public enum  DataSetType {
    /**
     * This is the only constant, and a new one needs all three strings in this order.
     */
    CFG("json_data_res_nedata_device_cfg", "time_1d", "7DAY")
    ;

    // 数据类型名称
    private String dataSetType;

    // 分区策略
    private String partPolicyType;

    // 数据生命周期
    private String lifetime;

    DataSetType(String dataSetType, String partPolicyType, String lifetime) {
        this.dataSetType = dataSetType;
        this.partPolicyType = partPolicyType;
        this.lifetime = lifetime;
    }

    public String getLifetime() {
        return lifetime;
    }

    public String getDataSetType() {
        return dataSetType;
    }

    public String getPartPolicyType() {
        return partPolicyType;
    }
}
