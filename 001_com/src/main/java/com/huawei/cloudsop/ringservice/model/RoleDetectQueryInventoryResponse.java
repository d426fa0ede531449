package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RoleDetectQueryInventoryResponse
 *
 * NE types known to the inventory and those selected by a rule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RoleDetectQueryInventoryResponse {
    @Valid
    @JsonProperty("data")
    private List<String> data = new ArrayList<>();

    @Valid
    @JsonProperty("selectedData")
    private List<String> selectedData = new ArrayList<>();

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
     * Get selectedData.
     *
     * @return selectedData
     */
    @JsonProperty("selectedData")
    public List<String> getSelectedData() {
        return selectedData;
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

    /**
     * Set selectedData.
     *
     * @param selectedData selectedData
     */
    @JsonProperty("selectedData")
    public void setSelectedData(List<String> selectedData) {
        this.selectedData = selectedData;
    }
}
