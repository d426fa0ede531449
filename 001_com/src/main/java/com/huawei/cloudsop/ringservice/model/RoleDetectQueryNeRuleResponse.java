/*
 * JSON reply body listing NeRuleDto entries under the key data; extra keys in input JSON are
 * skipped.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RoleDetectQueryNeRuleResponse
 *
 * Role detection rules.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectQueryNeRuleResponse {
    /**
     * Initialised empty, so data is never null unless setData is given null.
     */
    @Valid
    @JsonProperty("data")
    private List<NeRuleDto> data = new ArrayList<>();

    /**
     * Get data.
     *
     * @return data
     */
    @JsonProperty("data")
    public List<NeRuleDto> getData() {
        // Hands out the live list rather than a copy; edits made through it alter this response.
        return data;
    }

    /**
     * Set data.
     *
     * @param data data
     */
    @JsonProperty("data")
    public void setData(List<NeRuleDto> data) {
        this.data = data;
    }
}
