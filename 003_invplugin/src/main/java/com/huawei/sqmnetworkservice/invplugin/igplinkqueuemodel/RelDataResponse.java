/*
 * Holds a relation-data reply read from JSON: an error code and message, a batch count, and the
 * data itself as a map from string keys to maps of string fields. The int fields default to 0 and
 * data to an empty map, so a reply that omits them reads as code 0, count 0 and no data. Getters
 * and setters carry @JsonProperty, so Jackson uses them in both directions.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import javax.validation.Valid;

/**
 * RelDataResponse
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RelDataResponse {
    /**
     * An int cannot hold null; with Jackson's default settings a JSON null here reads as 0.
     */
    @Valid
    @JsonProperty("errorCode")
    private int errorCode = 0;

    @Valid
    @JsonProperty("errorMsg")
    private String errorMsg = null;

    @Valid
    @JsonProperty("currentBatchCount")
    private int currentBatchCount = 0;

    /**
     * Two levels: each outer key maps to an inner map of named string fields. By default, Jackson
     * reads JSON numbers in the inner maps as their text.
     */
    @Valid
    @JsonProperty("data")
    private Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();

    /**
     * Get errorCode.
     *
     * @return errorCode
     */
    @JsonProperty("errorCode")
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get errorMsg.
     *
     * @return errorMsg
     */
    @JsonProperty("errorMsg")
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Get currentBatchCount.
     *
     * @return currentBatchCount
     */
    @JsonProperty("currentBatchCount")
    public int getCurrentBatchCount() {
        return currentBatchCount;
    }

    /**
     * Get data.
     *
     * @return data
     */
    @JsonProperty("data")
    public Map<String, Map<String, String>> getData() {
        // Returns the stored map itself, without copying.
        return data;
    }

    /**
     * Set errorCode.
     *
     * @param errorCode errorCode
     */
    @JsonProperty("errorCode")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Set errorMsg.
     *
     * @param errorMsg errorMsg
     */
    @JsonProperty("errorMsg")
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Set currentBatchCount.
     *
     * @param currentBatchCount currentBatchCount
     */
    @JsonProperty("currentBatchCount")
    public void setCurrentBatchCount(int currentBatchCount) {
        this.currentBatchCount = currentBatchCount;
    }

    /**
     * Set data.
     *
     * @param data data
     */
    @JsonProperty("data")
    public void setData(Map<String, Map<String, String>> data) {
        // Stores the given map as it is; an explicit JSON null replaces the empty default with
        // null.
        this.data = data;
    }

}
