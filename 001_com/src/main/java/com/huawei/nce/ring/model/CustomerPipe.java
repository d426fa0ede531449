package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Customer pipe inventory: the PW services of one customer and service type.
 */
@Getter
@Setter
public class CustomerPipe extends Base {
    private String customer;

    private String pipeType;

    private Double sumOfBW;

    private Double sumOfPIR;

    private Integer numberOfService;

    private String area1;

    private String area2;
}
