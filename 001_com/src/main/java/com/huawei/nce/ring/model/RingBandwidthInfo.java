/*
 * Holds a ring's name, cross port set and prior default bandwidth.
 */
package com.huawei.nce.ring.model;

import lombok.Data;

import java.util.Set;

/**
 * 保存环调带宽前的数据
 */
@Data
public class RingBandwidthInfo {
    private String ringName;
    private Set<String> crossPortSet;
    private long bandwidthBeforeDefault;
}
