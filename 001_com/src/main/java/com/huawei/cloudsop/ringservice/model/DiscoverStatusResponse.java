/*
 * Carries one discovery status number to and from JSON under the key "status". Jackson reads and
 * writes it through the field or the annotated accessors, and drops any other keys in the input
 * instead of failing.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * DiscoverStatusResponse
 *
 * Discovery status: 0 running, 1 finished, 2 failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class DiscoverStatusResponse {
    /**
     * Starts at 0, so a body without "status" reads the same as an explicit 0. Callers cannot tell
     * a missing value from a real one.
     */
    @Valid
    @JsonProperty("status")
    private long status = 0L;

    /**
     * Get status.
     *
     * @return status
     */
    @JsonProperty("status")
    public long getStatus() {
        return status;
    }

    /**
     * Set status.
     *
     * @param status status
     */
    @JsonProperty("status")
    public void setStatus(long status) {
        this.status = status;
    }
}
