/*
 * Stand-in for the ring CBB bean of a port answered by a ring port query
 * (com.misara.cbb.msg.ring.dao.InvQryPortBean). Equal when all fields are equal.
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvQryPortBean {
    private String uuid;
    private String showName;
    private String ringId;
    private String ringName;
    private String crossNewPort;
    private String crossPort;
    private String devID;
    private String devName;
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

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        InvQryPortBean that = (InvQryPortBean) other;
        return Objects.equals(uuid, that.uuid)
            && Objects.equals(showName, that.showName)
            && Objects.equals(ringId, that.ringId)
            && Objects.equals(ringName, that.ringName)
            && Objects.equals(crossNewPort, that.crossNewPort)
            && Objects.equals(crossPort, that.crossPort)
            && Objects.equals(devID, that.devID)
            && Objects.equals(devName, that.devName)
            && Objects.equals(modifyStatus, that.modifyStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, showName, ringId, ringName, crossNewPort, crossPort, devID, devName, modifyStatus);
    }
}
