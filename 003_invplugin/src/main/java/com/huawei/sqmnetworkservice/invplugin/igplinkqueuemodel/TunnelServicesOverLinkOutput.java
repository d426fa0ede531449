/*
 * Wraps the response of the tunnel-trail-by-link query, whose payload sits under the top-level key
 * "output". Reading a response fills the body through the field, and any key other than "output"
 * is ignored.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * Response of the tunnel-trail-by-link query: {"output": {"tunnel-trails-over-link": [...]}}.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
public class TunnelServicesOverLinkOutput {
    /**
     * Stays null when the response JSON has no "output" key, so getOutput() has to be checked for
     * null before the body is read.
     */
    @JsonProperty("output")
    @Valid
    private TunnelServicesOverLinkOutputBody output;

    public TunnelServicesOverLinkOutput() {
    }

    @JsonProperty("output")
    public TunnelServicesOverLinkOutputBody getOutput() {
        return output;
    }

    @JsonProperty("output")
    public void setOutput(TunnelServicesOverLinkOutputBody output) {
        this.output = output;
    }
}
