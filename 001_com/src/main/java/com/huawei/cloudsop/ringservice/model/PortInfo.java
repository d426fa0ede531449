/*
 * Passes all port changes as one JSON string under "info". No splitting happens here, so whoever
 * reads it must parse the separators described in the class comment.
 */
package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * PortInfo
 *
 * Measurement port changes as one text: "ringId,ringName;uuid,ringId,newPort,oldPort,...;...".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class PortInfo {
    /**
     * Null when the key is absent. setInfo stores any text unchecked, including text that does not
     * follow the expected layout.
     */
    @Valid
    @JsonProperty("info")
    private String info = null;

    /**
     * Get info.
     *
     * @return info
     */
    @JsonProperty("info")
    public String getInfo() {
        return info;
    }

    /**
     * Set info.
     *
     * @param info info
     */
    @JsonProperty("info")
    public void setInfo(String info) {
        this.info = info;
    }
}
