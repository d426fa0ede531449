/*
 * Wraps one numeric result code, serialized by Jackson under "resultCode". Unknown keys in
 * incoming JSON are ignored rather than making the read fail.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * MdyPortResponse
 *
 * Result of a change of measurement ports.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class MdyPortResponse {
    /**
     * A primitive long, so it is never null. An absent "resultCode" leaves it at 0.
     */
    @Valid
    @JsonProperty("resultCode")
    private long resultCode = 0L;

    /**
     * Get resultCode.
     *
     * @return resultCode
     */
    @JsonProperty("resultCode")
    public long getResultCode() {
        return resultCode;
    }

    /**
     * Set resultCode.
     *
     * @param resultCode resultCode
     */
    @JsonProperty("resultCode")
    public void setResultCode(long resultCode) {
        // Stores the value as given, with no check that it is one of the known codes.
        this.resultCode = resultCode;
    }
}
