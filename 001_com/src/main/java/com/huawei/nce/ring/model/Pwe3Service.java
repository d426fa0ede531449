package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * PWE3 service row used to build sites.
 */
@Getter
@Setter
public class Pwe3Service {
    private String memo;

    private String customerServiceType;

    private String attr2;

    private double cir;

    private double pir;

    private String area1;

    private String area2;
}
