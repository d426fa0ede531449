/*
 * One discovered PTN ring as a Base record: location, delegate device, device lists, type and
 * capacity, diffed by reflection under Base's rules.
 */
package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * PTN ring inventory as committed after ring discovery.
 */
@Getter
@Setter
public class Ring extends Base {
    private Float numberOfLTE;

    private Float numberOfOLT;

    private Float numberOfLTEServer;

    private String accessToLTESite;

    private String hasLTESite;

    private String hasOLTSite;

    private String province;

    private String area1;

    private String area2;

    private Long delegateDevId;

    private String delegateDevName;

    private String subnetName;

    private String aliasName;

    private String ringAllDevList;

    private Integer neCount;

    private String ringDevListener;

    /**
     * Primitive, so an unset count reads 0.
     */
    private int childRingCount;

    private String ringInnerType;

    private String ringType;

    private Integer ringTypeNO;

    private Double bandwidth;

    private String ringCapacityType;

    /**
     * Primitive double, reading 0.0 when unset, whereas bandwidth is a Double that can stay null.
     */
    private double cir;
}
