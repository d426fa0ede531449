package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One EVPN id in the link query body: {"evpnResId": ...}.
 */
public class LinkResId {
    @JsonProperty("evpnResId")
    private String evpnResId;

    public String getEvpnResId() {
        return evpnResId;
    }

    public void setEvpnResId(String evpnResId) {
        this.evpnResId = evpnResId;
    }
}
