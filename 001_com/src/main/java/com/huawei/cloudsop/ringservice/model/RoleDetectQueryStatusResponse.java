/*
 * JSON reply body with one flag under the key isReady; unknown keys in incoming JSON are ignored.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * RoleDetectQueryStatusResponse
 *
 * Whether detected roles are available.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectQueryStatusResponse {
    /**
     * Primitive, so it is never null: a body without isReady leaves it false.
     */
    @Valid
    @JsonProperty("isReady")
    private boolean isReady = false;

    /**
     * Get isReady.
     *
     * @return isReady
     */
    @JsonProperty("isReady")
    public boolean getIsReady() {
        // The annotation pins the JSON key to isReady, whatever bean name the getter alone would
        // imply.
        return isReady;
    }

    /**
     * Set isReady.
     *
     * @param isReady isReady
     */
    @JsonProperty("isReady")
    public void setIsReady(boolean isReady) {
        this.isReady = isReady;
    }
}
