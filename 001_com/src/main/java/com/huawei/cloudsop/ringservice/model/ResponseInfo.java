package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * ResponseInfo
 *
 * Result of a hand-built ring operation: SUCCESS or FAILED, with the reason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ResponseInfo {
    @Valid
    @JsonProperty("result")
    private String result = null;

    @Valid
    @JsonProperty("errorInfo")
    private String errorInfo = null;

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
     * Get errorInfo.
     *
     * @return errorInfo
     */
    @JsonProperty("errorInfo")
    public String getErrorInfo() {
        return errorInfo;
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
     * Set errorInfo.
     *
     * @param errorInfo errorInfo
     */
    @JsonProperty("errorInfo")
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
