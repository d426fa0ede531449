/*
 * Holds a result code and its description read from JSON. The code defaults to 0 and the
 * description to null when the JSON omits them.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * Result
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Result {
    /**
     * Stored as int, so a JSON number outside int range fails to bind rather than being cut down.
     */
    @Valid
    @JsonProperty("resultCode")
    private int resultCode = 0;

    @Valid
    @JsonProperty("resultDesc")
    private String resultDesc = null;

    /**
     * Get resultCode.
     *
     * @return resultCode
     */
    @JsonProperty("resultCode")
    public int getResultCode() {
        // Getters and setters both carry @JsonProperty, so Jackson uses them in both directions.
        return resultCode;
    }

    /**
     * Get resultDesc.
     *
     * @return resultDesc
     */
    @JsonProperty("resultDesc")
    public String getResultDesc() {
        return resultDesc;
    }

    /**
     * Set resultCode.
     *
     * @param resultCode resultCode
     */
    @JsonProperty("resultCode")
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Set resultDesc.
     *
     * @param resultDesc resultDesc
     */
    @JsonProperty("resultDesc")
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

}
