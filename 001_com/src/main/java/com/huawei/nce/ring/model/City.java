/*
 * One city's counts and bandwidth total as a Base record, filled and diffed by reflection under
 * Base's rules.
 */
package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * City inventory: counts of rings, PW trails and monitored objects of one city.
 */
@Getter
@Setter
public class City extends Base {
    /**
     * Primitive counts read 0 when never set.
     */
    private int pwNO;

    private int l2LinkNO;

    private int deviceNO;

    private int cpNO;

    private int portNO;

    private int indicatorNO;

    private int instanceNO;

    private int areaNO;

    /**
     * From here on the counts are Integer, so an unset value stays null instead of 0.
     */
    private Integer numOfService;

    private Integer g2NO;

    private Integer g3NO;

    private Integer lteNO;

    private Integer homeLandNO;

    private Integer groupCustomerNO;

    private Integer ringNO;

    private Integer accessLinkNO;

    private Integer aggregationRingNO;

    private Integer accessRingNO;

    private Integer coreRingNO;

    private Double sumOfBW;

    private String area1;

    private String area2;
}
