package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * QueryNeRoleReq
 *
 * Ids of the NEs whose roles are asked for; empty means all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class QueryNeRoleReq {
    @Valid
    @JsonProperty("data")
    private List<String> data = new ArrayList<>();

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
     * Set data.
     *
     * @param data data
     */
    @JsonProperty("data")
    public void setData(List<String> data) {
        this.data = data;
    }
}
