package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RoleDetectImmediatelyResponse
 *
 * Result of a detection or rule save: succ, running, failed and the like, with details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectImmediatelyResponse {
    @Valid
    @JsonProperty("result")
    private String result = null;

    @Valid
    @JsonProperty("data")
    private List<String> data = new ArrayList<>();

    /**
     * Get result.
     *
     * @return result
     */
    @JsonProperty("result")
    public String getResult() {
        return result;
    }

    /**
     * Get data.
     *
     * @return data
     */
    @JsonProperty("data")
    public List<String> getData() {
        return data;
    }

    /**
     * Set result.
     *
     * @param result result
     */
    @JsonProperty("result")
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Set data.
     *
     * @param data data
     */
    @JsonProperty("data")
    public void setData(List<String> data) {
        this.data = data;
    }
}
