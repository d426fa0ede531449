/*
 * Stand-in for the ring CBB inventory bean of an Ethernet port with its ring marks
 * (com.misara.cbb.msg.ring.dao.InvMdfEthernetPort). Equality is identity: instances are kept in hash sets and maps and changed while there.
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvMdfEthernetPort {
    private String uuid;
    private String devID;
    private String showName;
    private String description;
    private String ifSpeed;
    private String dsrcResID;
    private String serviceRole;
    private String ringID;
    private String ringType;
    private String ringName;
    private String crossNewPort;
    private String crossPort;
    private String accessRingID;
    private String appType;
    private String appTypeName;
    private String linkID;
    private String innerRingID;
    private String deviceName;
    private String area2;
    private int modifyStatus;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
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

    public String getIfSpeed() {
        return ifSpeed;
    }

    public void setIfSpeed(String ifSpeed) {
        this.ifSpeed = ifSpeed;
    }

    public String getDsrcResID() {
        return dsrcResID;
    }

    public void setDsrcResID(String dsrcResID) {
        this.dsrcResID = dsrcResID;
    }

    public String getServiceRole() {
        return serviceRole;
    }

    public void setServiceRole(String serviceRole) {
        this.serviceRole = serviceRole;
    }

    public String getRingID() {
        return ringID;
    }

    public void setRingID(String ringID) {
        this.ringID = ringID;
    }

    public String getRingType() {
        return ringType;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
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

    public String getAccessRingID() {
        return accessRingID;
    }

    public void setAccessRingID(String accessRingID) {
        this.accessRingID = accessRingID;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getInnerRingID() {
        return innerRingID;
    }

    public void setInnerRingID(String innerRingID) {
        this.innerRingID = innerRingID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getArea2() {
        return area2;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public int getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
}
