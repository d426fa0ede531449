package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Location inventory: the services of one region (area3) of a city (area2).
 */
@Getter
@Setter
public class Location extends Base {
    private Double sumOfBW;

    private int numOfService;

    private double bwPercentOfCity;

    private String area2;

    private String area3;
}
