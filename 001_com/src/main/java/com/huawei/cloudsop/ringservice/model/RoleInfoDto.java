package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * RoleInfoDto
 *
 * A role with its level or its device count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleInfoDto {
    @Valid
    @JsonProperty("roleName")
    private String roleName = null;

    @Valid
    @JsonProperty("roleValue")
    private long roleValue = 0L;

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
     * Get roleValue.
     *
     * @return roleValue
     */
    @JsonProperty("roleValue")
    public long getRoleValue() {
        return roleValue;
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

    /**
     * Set roleValue.
     *
     * @param roleValue roleValue
     */
    @JsonProperty("roleValue")
    public void setRoleValue(long roleValue) {
        this.roleValue = roleValue;
    }
}
