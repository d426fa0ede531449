/*
 * Carries one reply of a performance-inventory query: an error code and message, two record
 * counts, and the records under data, where an outer string key leads to a map of property names
 * to values. Unknown JSON keys are ignored. Jackson reads the fields directly, and the accessors
 * take part only through their explicit JsonProperty marks.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class PerfInventoryResponse {

    @JsonProperty("errorCode")
    private int errorCode;

    @JsonProperty("errorMsg")
    private String errorMsg;

    @JsonProperty("currentBatchCount")
    private int currentBatchCount;

    @JsonProperty("totalRecords")
    private int totalRecords;

    /**
     * Starts as an empty map, so getData returns a map rather than null until setData or a JSON
     * null replaces it. The getter hands out this same map, so changes a caller makes to it show
     * here.
     */
    @JsonProperty("data")
    private Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();

    @JsonProperty("errorCode")
    public int getErrorCode() {
        return this.errorCode;
    }

    @JsonProperty("errorMsg")
    public String getErrorMsg() {
        return this.errorMsg;
    }

    @JsonProperty("currentBatchCount")
    public int getCurrentBatchCount() {
        return this.currentBatchCount;
    }

    @JsonProperty("totalRecords")
    public int getTotalRecords() {
        return this.totalRecords;
    }

    @JsonProperty("data")
    public Map<String, Map<String, String>> getData() {
        return this.data;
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
