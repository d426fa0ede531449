/*
 * Maps one JSON object holding a "roleName" string to a Java object and back. Unknown keys in the
 * input are skipped.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * NeRoleOrderDto
 *
 * One role name in detection order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeRoleOrderDto {
    /**
     * Stays null until set, so a body lacking "roleName" yields null rather than an empty string,
     * and readers must handle null.
     */
    @Valid
    @JsonProperty("roleName")
    private String roleName = null;

    /**
     * Get roleName.
     *
     * @return roleName
     */
    @JsonProperty("roleName")
    public String getRoleName() {
        return roleName;
    }

    /**
     * Set roleName.
     *
     * @param roleName roleName
     */
    @JsonProperty("roleName")
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
