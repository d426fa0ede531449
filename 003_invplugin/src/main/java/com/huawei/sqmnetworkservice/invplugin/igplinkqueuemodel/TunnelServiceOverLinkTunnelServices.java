/*
 * Wraps the list of tunnel service entries read from the "tunnel-trail" JSON key; Jackson binds
 * the field directly and skips unknown keys.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
public class TunnelServiceOverLinkTunnelServices {
    @JsonProperty("tunnel-trail")
    @Valid
    private List<TunnelServiceOverLinkTunnelService> tunnelTrail = new ArrayList();

    public TunnelServiceOverLinkTunnelServices() {
    }


    /**
     * Returns the held list itself, not a copy, so callers that add or remove entries change this
     * object.
     */
    @JsonProperty("tunnel-trail")
    public List<TunnelServiceOverLinkTunnelService> getTunnelTrail() {
        return tunnelTrail;
    }

    @JsonProperty("tunnel-trail")
    public void setTunnelTrail(List<TunnelServiceOverLinkTunnelService> tunnelTrail) {
        this.tunnelTrail = tunnelTrail;
    }
}
