/*
 * Stand-in for the ring CBB bean of a port (com.misara.cbb.msg.ring.PortBean).
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class PortBean {
    private String portName;
    private String fdn;
    private String neID;
    private String ifSpeed;

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public void setNeID(String neID) {
        this.neID = neID;
    }

    public void setIfSpeed(String ifSpeed) {
        this.ifSpeed = ifSpeed;
    }
}
