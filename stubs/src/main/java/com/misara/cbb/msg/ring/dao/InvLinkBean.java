/*
 * Stand-in for the ring CBB inventory bean of a link (com.misara.cbb.msg.ring.dao.InvLinkBean).
 * commons-beanutils fills it from inventory rows: the A/Z end properties take both the "AEndDeviceID" and the
 * "aEndDeviceID" spelling. Equality is identity: instances are kept in hash sets and maps and changed while there.
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvLinkBean {
    private String uuid;
    private String showName;
    private String description;
    private String linkType;
    private String commonuuid;
    private String ringID;
    private String ringId;
    private String aEndDeviceID;
    private String zEndDeviceID;
    private String aEndInterfaceID;
    private String zEndInterfaceID;
    private String aEndDeviceName;
    private String zEndDeviceName;
    private String aEndInterfaceName;
    private String zEndInterfaceName;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getCommonuuid() {
        return commonuuid;
    }

    public void setCommonuuid(String commonuuid) {
        this.commonuuid = commonuuid;
    }

    public String getRingID() {
        return ringID;
    }

    public void setRingID(String ringID) {
        this.ringID = ringID;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getAEndDeviceID() {
        return aEndDeviceID;
    }

    public void setAEndDeviceID(String aEndDeviceID) {
        this.aEndDeviceID = aEndDeviceID;
    }

    /**
     * Bean property "aEndDeviceID" as the inventory names it (filled by commons-beanutils).
     */
    public void setaEndDeviceID(String aEndDeviceID) {
        this.aEndDeviceID = aEndDeviceID;
    }

    public String getZEndDeviceID() {
        return zEndDeviceID;
    }

    public void setZEndDeviceID(String zEndDeviceID) {
        this.zEndDeviceID = zEndDeviceID;
    }

    /**
     * Bean property "zEndDeviceID" as the inventory names it (filled by commons-beanutils).
     */
    public void setzEndDeviceID(String zEndDeviceID) {
        this.zEndDeviceID = zEndDeviceID;
    }

    public String getAEndInterfaceID() {
        return aEndInterfaceID;
    }

    public void setAEndInterfaceID(String aEndInterfaceID) {
        this.aEndInterfaceID = aEndInterfaceID;
    }

    /**
     * Bean property "aEndInterfaceID" as the inventory names it (filled by commons-beanutils).
     */
    public void setaEndInterfaceID(String aEndInterfaceID) {
        this.aEndInterfaceID = aEndInterfaceID;
    }

    public String getZEndInterfaceID() {
        return zEndInterfaceID;
    }

    public void setZEndInterfaceID(String zEndInterfaceID) {
        this.zEndInterfaceID = zEndInterfaceID;
    }

    /**
     * Bean property "zEndInterfaceID" as the inventory names it (filled by commons-beanutils).
     */
    public void setzEndInterfaceID(String zEndInterfaceID) {
        this.zEndInterfaceID = zEndInterfaceID;
    }

    public String getAEndDeviceName() {
        return aEndDeviceName;
    }

    public void setAEndDeviceName(String aEndDeviceName) {
        this.aEndDeviceName = aEndDeviceName;
    }

    /**
     * Bean property "aEndDeviceName" as the inventory names it (filled by commons-beanutils).
     */
    public void setaEndDeviceName(String aEndDeviceName) {
        this.aEndDeviceName = aEndDeviceName;
    }

    public String getZEndDeviceName() {
        return zEndDeviceName;
    }

    public void setZEndDeviceName(String zEndDeviceName) {
        this.zEndDeviceName = zEndDeviceName;
    }

    /**
     * Bean property "zEndDeviceName" as the inventory names it (filled by commons-beanutils).
     */
    public void setzEndDeviceName(String zEndDeviceName) {
        this.zEndDeviceName = zEndDeviceName;
    }

    public String getAEndInterfaceName() {
        return aEndInterfaceName;
    }

    public void setAEndInterfaceName(String aEndInterfaceName) {
        this.aEndInterfaceName = aEndInterfaceName;
    }

    /**
     * Bean property "aEndInterfaceName" as the inventory names it (filled by commons-beanutils).
     */
    public void setaEndInterfaceName(String aEndInterfaceName) {
        this.aEndInterfaceName = aEndInterfaceName;
    }

    public String getZEndInterfaceName() {
        return zEndInterfaceName;
    }

    public void setZEndInterfaceName(String zEndInterfaceName) {
        this.zEndInterfaceName = zEndInterfaceName;
    }

    /**
     * Bean property "zEndInterfaceName" as the inventory names it (filled by commons-beanutils).
     */
    public void setzEndInterfaceName(String zEndInterfaceName) {
        this.zEndInterfaceName = zEndInterfaceName;
    }
}
