/*
 * Jackson-bound result carrying an error code and message, two counts and a two-level string map;
 * annotated fields and accessors use the same JSON names, so both paths map to one key.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra JSON keys are ignored, and method auto-detection is off, so only the annotated fields and
 * accessors define the JSON shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class PerfInventoryResponse {

    /**
     * Primitive ints default to 0 when their key is missing, so an absent errorCode reads the same
     * as an explicit 0.
     */
    @JsonProperty("errorCode")
    private int errorCode;
    @JsonProperty("errorMsg")
    private String errorMsg;
    @JsonProperty("currentBatchCount")
    private int currentBatchCount;
    @JsonProperty("totalRecords")
    private int totalRecords;
    /**
     * Each outer key maps to an inner map of string pairs, e.g. {"k1": {"a": "1"}}; it starts
     * empty, but setData(null) or a JSON null leaves it null.
     */
    @JsonProperty("data")
    private Map<String, Map<String, String>> data = new HashMap<>();

    @JsonProperty("errorCode")
    public int getErrorCode() {
        return errorCode;
    }

    @JsonProperty("errorMsg")
    public String getErrorMsg() {
        return errorMsg;
    }

    @JsonProperty("currentBatchCount")
    public int getCurrentBatchCount() {
        return currentBatchCount;
    }

    @JsonProperty("totalRecords")
    public int getTotalRecords() {
        return totalRecords;
    }

    @JsonProperty("data")
    public Map<String, Map<String, String>> getData() {
        return data;
    }

    @JsonProperty("errorCode")
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @JsonProperty("errorMsg")
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @JsonProperty("currentBatchCount")
    public void setCurrentBatchCount(int currentBatchCount) {
        this.currentBatchCount = currentBatchCount;
    }

    @JsonProperty("totalRecords")
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    @JsonProperty("data")
    public void setData(Map<String, Map<String, String>> data) {
        this.data = data;
    }
}
