/*
 * Holds one tunnel interface record bound to JSON by Jackson: tunnel name, id, source and sink LSR
 * ids, and a numeric service class. Jackson reads the fields directly because field visibility is
 * ANY while getter and setter auto-detection is off, and unknown JSON keys are ignored instead of
 * failing deserialization.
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
public class TunnelInterfaceOverLink {
    /**
     * The JSON key is hyphenated, so only this annotation ties "tunnel-name" to the camel-case
     * field.
     */
    @JsonProperty("tunnel-name")
    @Valid
    private String tunnelName = null;
    @JsonProperty("id")
    @Valid
    private String id = null;
    @JsonProperty("srcLsrID")
    @Valid
    private String srcLsrID = null;
    @JsonProperty("snkLsrID")
    @Valid
    private String snkLsrID = null;
    /**
     * A primitive int, so when the key is absent the value stays 0 rather than null.
     */
    @JsonProperty("serviceClass")
    @Valid
    private int serviceClass = 0;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields.
     */
    public TunnelInterfaceOverLink() {
    }


    public String getTunnelName() {
          return tunnelName;
    }

    public String getId() {
        return id;
    }

    public String getSrcLsrID() {
        return srcLsrID;
    }

    public String getSnkLsrID() {
        return snkLsrID;
    }

    public int getServiceClass() {
        return serviceClass;
    }

    @JsonProperty("tunnel-name")
    public void setTunnelName(String tunnelName) {
        this.tunnelName = tunnelName;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("srcLsrID")
    public void setSrcLsrID(String srcLsrID) {
        this.srcLsrID = srcLsrID;
    }

    @JsonProperty("snkLsrID")
    public void setSnkLsrID(String snkLsrID) {
        this.snkLsrID = snkLsrID;
    }

    @JsonProperty("serviceClass")
    public void setServiceClass(int serviceClass) {
        this.serviceClass = serviceClass;
    }
}
