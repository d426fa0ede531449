package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * NeRoleDto
 *
 * Role of one NE; level is left null when not asked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeRoleDto {
    @Valid
    @JsonProperty("resInsId")
    private String resInsId = null;

    @Valid
    @JsonProperty("role")
    private String role = null;

    @Valid
    @JsonProperty("level")
    private Integer level = null;

    /**
     * Get resInsId.
     *
     * @return resInsId
     */
    @JsonProperty("resInsId")
    public String getResInsId() {
        return resInsId;
    }

    /**
     * Get role.
     *
     * @return role
     */
    @JsonProperty("role")
    public String getRole() {
        return role;
    }

    /**
     * Get level.
     *
     * @return level
     */
    @JsonProperty("level")
    public Integer getLevel() {
        return level;
    }

    /**
     * Set resInsId.
     *
     * @param resInsId resInsId
     */
    @JsonProperty("resInsId")
    public void setResInsId(String resInsId) {
        this.resInsId = resInsId;
    }

    /**
     * Set role.
     *
     * @param role role
     */
    @JsonProperty("role")
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Set level.
     *
     * @param level level
     */
    @JsonProperty("level")
    public void setLevel(Integer level) {
        this.level = level;
    }
}
