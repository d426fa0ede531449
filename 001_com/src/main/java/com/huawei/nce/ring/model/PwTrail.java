package com.huawei.nce.ring.model;

import lombok.Data;

/**
 * PW trail passing a port, as read from the inventory database; one per trail.
 */
@Data
public class PwTrail {
    private String uuid;

    private String serviceType;
}
