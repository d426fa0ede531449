/*
 * Stand-in for the ring CBB inventory bean of a PTN Ethernet port (com.misara.cbb.msg.ring.dao.InvPtnEthPortBean).
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvPtnEthPortBean {
    private String uuid;
    private String showName;
    private String crossNewPort;
    private String crossPort;
    private String devID;
    private String deviceName;
    private String ringID;
    private String ringName;
    private int modifyStatus;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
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

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRingID() {
        return ringID;
    }

    public void setRingID(String ringID) {
        this.ringID = ringID;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public int getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
}
