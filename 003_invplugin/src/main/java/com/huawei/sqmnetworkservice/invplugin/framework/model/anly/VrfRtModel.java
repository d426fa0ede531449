package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One route target of an RSS VRF's rt JSON list: its type ("import" or "export") and its value, e.g. "100:1".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrfRtModel {
    private String type;

    private String rt;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }
}
