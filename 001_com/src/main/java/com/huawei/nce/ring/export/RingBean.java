/*
 * Lombok generates accessors, equals, hashCode, toString and a constructor taking all ten fields
 * in declaration order; equals ignores superclass state.
 */
package com.huawei.nce.ring.export;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 指定环以及关联到的设备
 * 
 */
@EqualsAndHashCode(callSuper = false)
@Data
@AllArgsConstructor
public class RingBean {
    private String uuid;

    private String showName;

    private String ringType;

    private String domainType;

    private String bandwidth;

    private String ringAllDevList;

    private String aliasName;

    private String area1;

    private String area2;

    private String area3;
}
