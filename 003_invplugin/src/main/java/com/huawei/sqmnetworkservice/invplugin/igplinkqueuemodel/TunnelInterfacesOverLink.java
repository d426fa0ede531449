/*
 * Wraps the list of tunnel interface entries read from the "tunnel-interface" JSON key, with
 * Jackson binding the field directly and ignoring unknown keys.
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
public class TunnelInterfacesOverLink {
    @JsonProperty("tunnel-interface")
    @Valid
    private List<TunnelInterfaceOverLink> tunnelInterface = new ArrayList();

    public TunnelInterfacesOverLink() {
    }


    @JsonProperty("tunnel-interface")
    public List<TunnelInterfaceOverLink> getTunnelInterface() {
        return tunnelInterface;
    }

    @JsonProperty("tunnel-interface")
    public void setTunnelInterface(List<TunnelInterfaceOverLink> tunnelInterface) {
        this.tunnelInterface = tunnelInterface;
    }
}
