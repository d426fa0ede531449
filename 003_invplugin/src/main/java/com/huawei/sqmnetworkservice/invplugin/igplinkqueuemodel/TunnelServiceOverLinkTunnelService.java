/*
 * Holds one tunnel trail carried over a link, for JSON in both directions: its id and the nested
 * tunnel-interfaces object. Jackson auto-detects fields only. The @JsonProperty names on fields
 * and accessors map the hyphenated key onto the camel-case field, and unknown keys are dropped on
 * read.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * One tunnel trail over a link: its id and its "tunnel-interfaces". Unknown keys are ignored.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
public class TunnelServiceOverLinkTunnelService {
    @JsonProperty("id")
    private String id;

    @JsonProperty("tunnel-interfaces")
    @Valid
    private TunnelInterfacesOverLink tunnelInterfaces;

    public TunnelServiceOverLinkTunnelService() {
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("tunnel-interfaces")
    public TunnelInterfacesOverLink getTunnelInterfaces() {
        return tunnelInterfaces;
    }

    @JsonProperty("tunnel-interfaces")
    public void setTunnelInterfaces(TunnelInterfacesOverLink tunnelInterfaces) {
        this.tunnelInterfaces = tunnelInterfaces;
    }
}
