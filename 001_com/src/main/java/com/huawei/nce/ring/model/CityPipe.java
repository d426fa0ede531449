package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * City pipe inventory: the services of one type and domain in one city.
 */
@Getter
@Setter
public class CityPipe extends Base {
    private Double sumOfBW;

    private Float bwPercentofCity;

    private Integer numberOfCustomer;

    private Integer numberOfService;

    private String pipeType;

    private String area1;

    private String area2;
}
