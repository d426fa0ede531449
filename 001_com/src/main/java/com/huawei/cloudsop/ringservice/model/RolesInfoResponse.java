/*
 * JSON reply body that lists RoleInfoDto entries, each a role name with a numeric value, under the
 * key allRoleInfos.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RolesInfoResponse
 *
 * Role levels or device counts per role.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RolesInfoResponse {
    /**
     * Starts empty, so a response never filled in writes allRoleInfos as an empty array rather
     * than null.
     */
    @Valid
    @JsonProperty("allRoleInfos")
    private List<RoleInfoDto> allRoleInfos = new ArrayList<>();

    /**
     * Get allRoleInfos.
     *
     * @return allRoleInfos
     */
    @JsonProperty("allRoleInfos")
    public List<RoleInfoDto> getAllRoleInfos() {
        // Returns the stored list itself, not a copy.
        return allRoleInfos;
    }

    /**
     * Set allRoleInfos.
     *
     * @param allRoleInfos allRoleInfos
     */
    @JsonProperty("allRoleInfos")
    public void setAllRoleInfos(List<RoleInfoDto> allRoleInfos) {
        // Takes the caller's list by reference; null is stored as is.
        this.allRoleInfos = allRoleInfos;
    }
}
