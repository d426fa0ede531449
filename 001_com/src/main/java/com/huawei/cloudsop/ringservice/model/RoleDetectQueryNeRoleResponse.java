/*
 * JSON reply body holding NeRoleDto entries under the key data, tolerant of unknown keys on read.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RoleDetectQueryNeRoleResponse
 *
 * Roles of the NEs asked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectQueryNeRoleResponse {
    /**
     * Empty by default, so an unset response still writes data as an empty array.
     */
    @Valid
    @JsonProperty("data")
    private List<NeRoleDto> data = new ArrayList<>();

    /**
     * Get data.
     *
     * @return data
     */
    @JsonProperty("data")
    public List<NeRoleDto> getData() {
        return data;
    }

    /**
     * Set data.
     *
     * @param data data
     */
    @JsonProperty("data")
    public void setData(List<NeRoleDto> data) {
        // Stores the caller's list as is; a null argument makes getData return null instead of an
        // empty list.
        this.data = data;
    }
}
