/*
 * Pairs the "l3topo-link-id" string with the "tunnel-trails" container of tunnel service entries,
 * both bound by Jackson from their JSON keys, with unknown keys ignored.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
public class TunnelServicesOverLink {
    /**
     * Unlike the list fields in the neighbouring classes, this defaults to null, so readers must
     * check for null when the key is absent.
     */
    @JsonProperty("tunnel-trails")
    @Valid
    private TunnelServiceOverLinkTunnelServices tunnelTrails = null;
    /**
     * Mapped from the hyphenated key "l3topo-link-id"; it stays null if the payload omits it.
     */
    @JsonProperty("l3topo-link-id")
    @Valid
    private String l3topoLinkId = null;

    public TunnelServicesOverLink() {
    }


    @JsonProperty("tunnel-trails")
    public TunnelServiceOverLinkTunnelServices getTunnelTrails() {
        return tunnelTrails;
    }

    @JsonProperty("l3topo-link-id")
    public String getL3topoLinkId() {
        return l3topoLinkId;
    }

    @JsonProperty("tunnel-trails")
    public void setTunnelTrails(TunnelServiceOverLinkTunnelServices tunnelTrails) {
        this.tunnelTrails = tunnelTrails;
    }

    @JsonProperty("l3topo-link-id")
    public void setL3topoLinkId(String l3topoLinkId) {
        this.l3topoLinkId = l3topoLinkId;
    }
}
