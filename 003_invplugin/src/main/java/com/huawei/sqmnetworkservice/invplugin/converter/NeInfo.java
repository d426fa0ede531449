/*
 * Lombok @Data holder pairing a device ID with its real product version.
 */
package com.huawei.sqmnetworkservice.invplugin.converter;

import lombok.Data;

@Data
public class NeInfo {
    private Integer devID;
    private String realProductVersion;
}
