package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Site inventory: the PWE3 services grouped by their memo (site name).
 */
@Getter
@Setter
public class Site extends Base {
    private String siteType;

    private String serviceType;

    private double cir;

    private double pir;

    private String area1;

    private String area2;
}
