package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Location pipe inventory: the services of one type in one location, tied to its location and
 * its city pipe.
 */
@Getter
@Setter
public class LocationPipe extends Base {
    private String pipeType;

    private int cesPipeType;

    private Integer numberOfService;

    private Integer numberOfCustomer;

    private Long locationId;

    private Long cityPipeID;

    private Float sumOfBW;

    private Float sumOfIpBw;

    private String area1;

    private String area2;

    private String area3;
}
