/*
 * Request body that carries a list of L3TopoLinkId entries under the "link-id" JSON key, bound
 * field-first by Jackson with unknown keys ignored.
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
public class TunnelServicesOverLinkInputBody {
    @JsonProperty("link-id")
    @Valid
    private List<L3TopoLinkId> linkId = new ArrayList();

    public TunnelServicesOverLinkInputBody() {
    }


    @JsonProperty("link-id")
    public List<L3TopoLinkId> getLinkId() {
        return linkId;
    }

    @JsonProperty("link-id")
    public void setLinkId(List<L3TopoLinkId> linkId) {
        this.linkId = linkId;
    }
}
