/*
 * Wraps a single link id, read from and written to the hyphenated JSON key l3topo-link-id.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * L3TopoLinkId
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class L3TopoLinkId {
    @Valid
    @JsonProperty("l3topo-link-id")
    private String l3topoLinkId = null;

    /**
     * Get l3topoLinkId.
     *
     * @return l3topoLinkId
     */
    @JsonProperty("l3topo-link-id")
    public String getL3topoLinkId() {
        return l3topoLinkId;
    }

    /**
     * Set l3topoLinkId.
     *
     * @param l3topoLinkId l3topoLinkId
     */
    @JsonProperty("l3topo-link-id")
    public void setL3topoLinkId(String l3topoLinkId) {
        this.l3topoLinkId = l3topoLinkId;
    }

}
