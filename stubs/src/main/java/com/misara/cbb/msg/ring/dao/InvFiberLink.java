/*
 * Stand-in for the ring CBB inventory bean of a fiber link (com.misara.cbb.msg.ring.dao.InvFiberLink).
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvFiberLink {
    private String uuid;
    private String showName;
    private String description;
    private String aEndDeviceID;
    private String zEndDeviceID;
    private String aEndInterfaceID;
    private String zEndInterfaceID;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAEndDeviceID() {
        return aEndDeviceID;
    }

    public void setAEndDeviceID(String aEndDeviceID) {
        this.aEndDeviceID = aEndDeviceID;
    }

    public String getZEndDeviceID() {
        return zEndDeviceID;
    }

    public void setZEndDeviceID(String zEndDeviceID) {
        this.zEndDeviceID = zEndDeviceID;
    }

    public String getAEndInterfaceID() {
        return aEndInterfaceID;
    }

    public void setAEndInterfaceID(String aEndInterfaceID) {
        this.aEndInterfaceID = aEndInterfaceID;
    }

    public String getZEndInterfaceID() {
        return zEndInterfaceID;
    }

    public void setZEndInterfaceID(String zEndInterfaceID) {
        this.zEndInterfaceID = zEndInterfaceID;
    }
}
