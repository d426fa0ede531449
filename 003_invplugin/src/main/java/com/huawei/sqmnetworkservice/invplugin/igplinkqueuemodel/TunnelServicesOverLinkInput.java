/*
 * Wraps the body of the tunnel-trail-by-link request under the single top-level key "input", so
 * serialising an instance yields {"input": {...}}. Field-only auto-detection and the @JsonProperty
 * names fix that key, and @Valid carries bean validation into the body object.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * Request of the tunnel-trail-by-link query: {"input": {"link-id": [...]}}.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
public class TunnelServicesOverLinkInput {
    @JsonProperty("input")
    @Valid
    private TunnelServicesOverLinkInputBody input;

    /**
     * Jackson creates the object through this constructor; input stays null until it is set.
     */
    public TunnelServicesOverLinkInput() {
    }

    @JsonProperty("input")
    public TunnelServicesOverLinkInputBody getInput() {
        return input;
    }

    @JsonProperty("input")
    public void setInput(TunnelServicesOverLinkInputBody input) {
        this.input = input;
    }
}
