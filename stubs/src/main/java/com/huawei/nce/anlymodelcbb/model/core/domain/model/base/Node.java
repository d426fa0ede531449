/*
 * Stand-in for the analysis model CBB's network element model (Node): the properties read by its callers, filled
 * from the inventory row of type "Node" whose property names are these field names.
 */
package com.huawei.nce.anlymodelcbb.model.core.domain.model.base;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class Node extends Measurable {
    private String name;

    private String managementIp;

    private String deviceType;

    private String detailDeviceSubType;

    private String detailProductVersion;

    private String detailPlatformVersion;
}
