/*
 * Response body holding a list of TunnelServicesOverLink entries, each pairing a link id with its
 * tunnel services, under the "tunnel-trails-over-link" key.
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
public class TunnelServicesOverLinkOutputBody {
    @JsonProperty("tunnel-trails-over-link")
    @Valid
    private List<TunnelServicesOverLink> tunnelTrailsOverLink = new ArrayList();

    public TunnelServicesOverLinkOutputBody() {
    }

    @JsonProperty("tunnel-trails-over-link")
    public List<TunnelServicesOverLink> getTunnelTrailsOverLink() {
        return tunnelTrailsOverLink;
    }

    @JsonProperty("tunnel-trails-over-link")
    public void setTunnelTrailsOverLink(List<TunnelServicesOverLink> tunnelTrailsOverLink) {
        this.tunnelTrailsOverLink = tunnelTrailsOverLink;
    }
}
