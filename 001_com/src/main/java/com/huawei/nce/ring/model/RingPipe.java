/*
 * Services of one pipe type on one ring as a Base record, carrying the ring's id, name, type and
 * bandwidth alongside the CIR and PIR sums.
 */
package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Ring pipe inventory: the services of one type carried by one ring.
 */
@Getter
@Setter
public class RingPipe extends Base {
    private Double sumOfPIR;

    private Double sumOfCIR;

    private Double sumOfCESCir;

    private String pipeType;

    private String cesPipeType;

    /**
     * Primitive, so it reads 0 when unset.
     */
    private int serviceNum;

    private Long ringID;

    private String ringName;

    private Integer neCount;

    private String ringDevListener;

    private String ringInnerType;

    private String ringType;

    private Integer ringTypeNO;

    private Double ringBandwidth;

    private String subnetName;

    private String area2;

    private String area3;
}
