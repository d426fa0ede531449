/*
 * Stand-in for the ring CBB bean of one requested change of a ring measurement port
 * (com.misara.cbb.msg.ring.dao.InvMdfPortBean).
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvMdfPortBean {
    private String uuid;
    private String ringId;
    private String ringName;
    private String crossNewPort;
    private String crossPort;
    private String devName;
    private String portName;
    private int modifyStatus;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getCrossNewPort() {
        return crossNewPort;
    }

    public void setCrossNewPort(String crossNewPort) {
        this.crossNewPort = crossNewPort;
    }

    public String getCrossPort() {
        return crossPort;
    }

    public void setCrossPort(String crossPort) {
        this.crossPort = crossPort;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
}
