/*
 * Holds one EVPN link as returned by the link service and feeds FileUtil.convert, which copies
 * each field into a map under the same name. Jackson binds through the fields, visible at any
 * access level. It ignores the unannotated getters, accepts the annotated setters and skips
 * unknown properties in the response. Every field is a String and stays null when the response
 * omits it.
 */
package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 存储EVPNLink的返回结果
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class LinkDetail {

    /**
     * Resource ID of the link; convert prefixes it with the flag, and run derives the exid from
     * that prefixed value.
     */
    @JsonProperty("evpnResId")
    private String evpnResId;

    @JsonProperty("resName")
    private String resName;

    @JsonProperty("vpnId")
    private String vpnId;

    @JsonProperty("showName")
    private String showName;

    @JsonProperty("serviceType")
    private String serviceType;

    /**
     * Device IDs of the source and sink ends, copied unchanged by convert.
     */
    @JsonProperty("srcDeviceID")
    private String srcDeviceID;

    @JsonProperty("snkDeviceID")
    private String snkDeviceID;

    /**
     * The srcIfmFdn and snkIfmFdn values both get the flag prefix in convert, and a null becomes
     * an empty string.
     */
    @JsonProperty("srcIfmFdn")
    private String srcIfmFdn;

    @JsonProperty("snkIfmFdn")
    private String snkIfmFdn;

    /**
     * Kept as a string and copied unchanged, so a missing value stays null in the converted map.
     */
    @JsonProperty("srcIfmVlan")
    private String srcIfmVlan;

    @JsonProperty("snkIfmVlan")
    private String snkIfmVlan;

    /**
     * Node type and node ID of each end are also copied unchanged.
     */
    @JsonProperty("srcVpnNodeType")
    private String srcVpnNodeType;

    @JsonProperty("snkVpnNodeType")
    private String snkVpnNodeType;

    @JsonProperty("srcVpnNodeId")
    private String srcVpnNodeId;

    @JsonProperty("snkVpnNodeId")
    private String snkVpnNodeId;

    /**
     * These getters serve FileUtil.convert; with getter visibility set to NONE and no annotation,
     * Jackson does not use them when writing JSON.
     */
    public String getEvpnResId() {
        return evpnResId;
    }

    public String getResName() {
        return resName;
    }

    public String getVpnId() {
        return vpnId;
    }

    public String getShowName() {
        return showName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSrcDeviceID() {
        return srcDeviceID;
    }

    public String getSnkDeviceID() {
        return snkDeviceID;
    }

    public String getSrcIfmFdn() {
        return srcIfmFdn;
    }

    public String getSnkIfmFdn() {
        return snkIfmFdn;
    }

    public String getSrcIfmVlan() {
        return srcIfmVlan;
    }

    public String getSnkIfmVlan() {
        return snkIfmVlan;
    }

    public String getSrcVpnNodeType() {
        return srcVpnNodeType;
    }

    public String getSnkVpnNodeType() {
        return snkVpnNodeType;
    }

    public String getSrcVpnNodeId() {
        return srcVpnNodeId;
    }

    public String getSnkVpnNodeId() {
        return snkVpnNodeId;
    }
    /**
     * The explicit JsonProperty lets Jackson use this setter despite setter visibility NONE, and
     * it maps to the same property as the field.
     */
    @JsonProperty("evpnResId")
    public void setEvpnResId(String evpnResId) {
        this.evpnResId = evpnResId;
    }

    @JsonProperty("resName")
    public void setResName(String resName) {
        this.resName = resName;
    }

    @JsonProperty("vpnId")
    public void setVpnId(String vpnId) {
        this.vpnId = vpnId;
    }

    @JsonProperty("showName")
    public void setShowName(String showName) {
        this.showName = showName;
    }

    @JsonProperty("serviceType")
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @JsonProperty("srcDeviceID")
    public void setSrcDeviceID(String srcDeviceID) {
        this.srcDeviceID = srcDeviceID;
    }

    @JsonProperty("snkDeviceID")
    public void setSnkDeviceID(String snkDeviceID) {
        this.snkDeviceID = snkDeviceID;
    }

    @JsonProperty("srcIfmFdn")
    public void setSrcIfmFdn(String srcIfmFdn) {
        this.srcIfmFdn = srcIfmFdn;
    }

    @JsonProperty("snkIfmFdn")
    public void setSnkIfmFdn(String snkIfmFdn) {
        this.snkIfmFdn = snkIfmFdn;
    }

    @JsonProperty("srcIfmVlan")
    public void setSrcIfmVlan(String srcIfmVlan) {
        this.srcIfmVlan = srcIfmVlan;
    }

    @JsonProperty("snkIfmVlan")
    public void setSnkIfmVlan(String snkIfmVlan) {
        this.snkIfmVlan = snkIfmVlan;
    }

    @JsonProperty("srcVpnNodeType")
    public void setSrcVpnNodeType(String srcVpnNodeType) {
        this.srcVpnNodeType = srcVpnNodeType;
    }

    @JsonProperty("snkVpnNodeType")
    public void setSnkVpnNodeType(String snkVpnNodeType) {
        this.snkVpnNodeType = snkVpnNodeType;
    }

    @JsonProperty("srcVpnNodeId")
    public void setSrcVpnNodeId(String srcVpnNodeId) {
        this.srcVpnNodeId = srcVpnNodeId;
    }

    @JsonProperty("snkVpnNodeId")
    public void setSnkVpnNodeId(String snkVpnNodeId) {
        this.snkVpnNodeId = snkVpnNodeId;
    }
}
