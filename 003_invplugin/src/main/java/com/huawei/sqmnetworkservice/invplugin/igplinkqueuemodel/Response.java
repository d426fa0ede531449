/*
 * Holds a generic reply read from JSON: a numeric result, a response text, a message and a numeric
 * error code. Only the setters carry @JsonProperty, so Jackson reads JSON through them and writes
 * JSON from the fields. The unannotated getters are hidden because getterVisibility is NONE.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * Response
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Response {
    /**
     * result and errorCode are long values that default to 0 when the JSON omits them.
     */
    @Valid
    @JsonProperty("result")
    private long result = 0;

    /**
     * Holds the reply as a single string. With Jackson's default settings, a JSON object in this
     * key fails to bind.
     */
    @Valid
    @JsonProperty("response")
    private String response = null;

    @Valid
    @JsonProperty("message")
    private String message = null;

    @Valid
    @JsonProperty("errorCode")
    private long errorCode = 0;

    /**
     * Get result.
     *
     * @return result
     */
    public long getResult() {
        return result;
    }

    /**
     * Get response.
     *
     * @return response
     */
    public String getResponse() {
        return response;
    }

    /**
     * Get message.
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get errorCode.
     *
     * @return errorCode
     */
    public long getErrorCode() {
        return errorCode;
    }

    /**
     * Set result.
     *
     * @param result result
     */
    @JsonProperty("result")
    public void setResult(long result) {
        this.result = result;
    }

    /**
     * Set response.
     *
     * @param response response
     */
    @JsonProperty("response")
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Set message.
     *
     * @param message message
     */
    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set errorCode.
     *
     * @param errorCode errorCode
     */
    @JsonProperty("errorCode")
    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

}
