package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * RoleDetectSaveIdentityReq
 *
 * Name of the detection method to switch to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectSaveIdentityReq {
    @Valid
    @JsonProperty("name")
    private String name = null;

    /**
     * Get name.
     *
     * @return name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * Set name.
     *
     * @param name name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }
}
