/*
 * Holds one PE link as a Jackson-bound record: two endpoints (A and Z), each given by device, VRF,
 * interface and interface IP, plus identifiers, name, description, direction, type, speed and user
 * label. JSON output reads the fields, because field visibility is ANY while getter and setter
 * auto-detection is off. The setters carry explicit @JsonProperty names, so input binds through
 * them under the same keys. PeLinkAllSyncTask and PeLinkIncrSyncTask receive lists of these from
 * PeLinkUtil.getPelinkFromIp and pass them to PeLinkUtil.convertForSQM.
 */
package com.huawei.nce.inv.selfgenerateinv;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * PE链路
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)

public class PeLink {

    // 资源ID
    @Valid
    @JsonProperty("res_id")
    private String resId;

    /**
     * Second identifier alongside res_id, bound under the key nativeId; nothing in this class ties
     * the two together or checks either one for null.
     */
    @Valid
    @JsonProperty("nativeId")
    private String nativeId;

    // 链路名称
    @Valid
    @JsonProperty("showName")
    private String showName;

    // A端设备id
    @Valid
    @JsonProperty("aEndDeviceID")
    private String aEndDeviceID;

    // A端vrf名称
    @Valid
    @JsonProperty("aEndVrf")
    private String aEndVrf;

    // A端接口id
    @Valid
    @JsonProperty("aEndInterfaceID")
    private String aEndInterfaceID;

    // A端接口ip
    @Valid
    @JsonProperty("aEndIfIP")
    private String aEndIfIP;

    // Z端设备id
    @Valid
    @JsonProperty("zEndDeviceID")
    private String zEndDeviceID;

    // Z端vrf名称
    @Valid
    @JsonProperty("zEndVrf")
    private String zEndVrf;

    // Z端接口id
    @Valid
    @JsonProperty("zEndInterfaceID")
    private String zEndInterfaceID;

    // Z端接口ip
    @Valid
    @JsonProperty("zEndIfIP")
    private String zEndIfIP;

    // 描述
    @Valid
    @JsonProperty("description")
    private String description;

    // 链路方向
    @JsonProperty("direction")
    private DirectionEnum direction;

    // 链路类型：PeLink
    @JsonProperty("linkType")
    private LinkTypeEnum linkType;

    // 链路速率
    @Valid
    @JsonProperty("linkSpeed")
    private long linkSpeed;

    // 用户标签
    @Valid
    @JsonProperty("userLabel")
    private String userLabel;

    /**
     * Plain accessors for Java callers only. With getter auto-detection off, bean names such as
     * AEndDeviceID produce no JSON keys of their own, so output keys come only from the field
     * annotations.
     */
    public String getResId() {
        return resId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getShowName() {
        return showName;
    }

    public String getAEndDeviceID() {
        return aEndDeviceID;
    }

    public String getAEndVrf() {
        return aEndVrf;
    }

    public String getAEndInterfaceID() {
        return aEndInterfaceID;
    }

    public String getAEndIfIP() {
        return aEndIfIP;
    }

    public String getZEndDeviceID() {
        return zEndDeviceID;
    }

    public String getZEndVrf() {
        return zEndVrf;
    }

    public String getZEndInterfaceID() {
        return zEndInterfaceID;
    }

    public String getZEndIfIP() {
        return zEndIfIP;
    }

    public String getDescription() {
        return description;
    }

    public DirectionEnum getDirection() {
        return direction;
    }

    public LinkTypeEnum getLinkType() {
        return linkType;
    }

    /**
     * Primitive long, so a record whose JSON has no linkSpeed key reports 0 rather than null.
     */
    public long getLinkSpeed() {
        return linkSpeed;
    }

    public String getUserLabel() {
        return userLabel;
    }

    @JsonProperty("res_id")
    public void setResId(String resId) {
        this.resId = resId;
    }

    @JsonProperty("nativeId")
    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    @JsonProperty("showName")
    public void setShowName(String showName) {
        this.showName = showName;
    }

    @JsonProperty("aEndDeviceID")
    public void setAEndDeviceID(String aEndDeviceID) {
        this.aEndDeviceID = aEndDeviceID;
    }

    @JsonProperty("aEndVrf")
    public void setAEndVrf(String aEndVrf) {
        this.aEndVrf = aEndVrf;
    }

    @JsonProperty("aEndInterfaceID")
    public void setAEndInterfaceID(String aEndInterfaceID) {
        this.aEndInterfaceID = aEndInterfaceID;
    }

    @JsonProperty("aEndIfIP")
    public void setAEndIfIP(String aEndIfIP) {
        this.aEndIfIP = aEndIfIP;
    }

    @JsonProperty("zEndDeviceID")
    public void setZEndDeviceID(String zEndDeviceID) {
        this.zEndDeviceID = zEndDeviceID;
    }

    @JsonProperty("zEndVrf")
    public void setZEndVrf(String zEndVrf) {
        this.zEndVrf = zEndVrf;
    }

    @JsonProperty("zEndInterfaceID")
    public void setZEndInterfaceID(String zEndInterfaceID) {
        this.zEndInterfaceID = zEndInterfaceID;
    }

    @JsonProperty("zEndIfIP")
    public void setZEndIfIP(String zEndIfIP) {
        this.zEndIfIP = zEndIfIP;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("direction")
    public void setDirection(DirectionEnum direction) {
        this.direction = direction;
    }

    @JsonProperty("linkType")
    public void setLinkType(LinkTypeEnum linkType) {
        this.linkType = linkType;
    }

    @JsonProperty("linkSpeed")
    public void setLinkSpeed(long linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    @JsonProperty("userLabel")
    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    /**
     * Direction is read and written as the strings CD_BI and CD_UNI, not as the constant names BI
     * and UNI.
     */
    public enum DirectionEnum {
        @JsonProperty("CD_BI") BI,
        @JsonProperty("CD_UNI") UNI
    }

    /**
     * The only link type. Its JSON form is the string PeLink, so the constant name PELINK itself
     * never appears in JSON.
     */
    public enum LinkTypeEnum {
        @JsonProperty("PeLink") PELINK
    }
}
