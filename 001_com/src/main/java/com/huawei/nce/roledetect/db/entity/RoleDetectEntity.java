/*
 * Lombok @Data bean for one network element's role detection row: its identity, software version,
 * type, detection type, role and manual flag, as used by RoleDetectMapper.
 */
package com.huawei.nce.roledetect.db.entity;

import lombok.Data;

@Data
public class RoleDetectEntity {

    private String neId;
    private String neName;
    private String neIp;
    private String softwareVersion;
    private String neType;
    private String detectType;
    private String neRole;
    private Boolean isManual;

    /**
     * Because it is written out here, this method is used instead of the toString Lombok would
     * generate.
     */
    @Override
    public String toString() {
        return "RoleDetectEntity(" +
                "neId=" + neId +
                ", neName=" + neName +
                ", neIp=" + neIp +
                ", softwareVersion=" + softwareVersion +
                ", neType=" + neType +
                ", detectType=" + detectType +
                ", neRole=" + neRole +
                ", isManual=" + isManual +
                ")";
    }
}
