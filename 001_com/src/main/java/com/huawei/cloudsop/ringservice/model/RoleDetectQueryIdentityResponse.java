/*
 * JSON reply body carrying a list of NeIdentityDto entries under the key data; unknown keys in
 * incoming JSON are ignored.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RoleDetectQueryIdentityResponse
 *
 * States of the role detection methods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectQueryIdentityResponse {
    /**
     * Starts as an empty list, so a response built without setData serializes data as [] rather
     * than null.
     */
    @Valid
    @JsonProperty("data")
    private List<NeIdentityDto> data = new ArrayList<>();

    /**
     * Get data.
     *
     * @return data
     */
    @JsonProperty("data")
    public List<NeIdentityDto> getData() {
        return data;
    }

    /**
     * Set data.
     *
     * @param data data
     */
    @JsonProperty("data")
    public void setData(List<NeIdentityDto> data) {
        // Keeps the given reference; a null argument replaces the empty default and getData then
        // returns null.
        this.data = data;
    }
}
