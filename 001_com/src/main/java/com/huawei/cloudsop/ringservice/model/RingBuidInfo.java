package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RingBuidInfo
 *
 * A hand-built ring: id (empty for a new ring), name, type and its member resources.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RingBuidInfo {
    @Valid
    @JsonProperty("ringId")
    private String ringId = null;

    @Valid
    @JsonProperty("ringName")
    private String ringName = null;

    @Valid
    @JsonProperty("ringType")
    private String ringType = null;

    @Valid
    @JsonProperty("interfaces")
    private List<String> interfaces = new ArrayList<>();

    @Valid
    @JsonProperty("ipLinks")
    private List<String> ipLinks = new ArrayList<>();

    @Valid
    @JsonProperty("l2Links")
    private List<String> l2Links = new ArrayList<>();

    @Valid
    @JsonProperty("nes")
    private List<String> nes = new ArrayList<>();

    @Valid
    @JsonProperty("trafficMeasurePoint")
    private List<String> trafficMeasurePoint = new ArrayList<>();

    /**
     * Get ringId.
     *
     * @return ringId
     */
    @JsonProperty("ringId")
    public String getRingId() {
        return ringId;
    }

    /**
     * Get ringName.
     *
     * @return ringName
     */
    @JsonProperty("ringName")
    public String getRingName() {
        return ringName;
    }

    /**
     * Get ringType.
     *
     * @return ringType
     */
    @JsonProperty("ringType")
    public String getRingType() {
        return ringType;
    }

    /**
     * Get interfaces.
     *
     * @return interfaces
     */
    @JsonProperty("interfaces")
    public List<String> getInterfaces() {
        return interfaces;
    }

    /**
     * Get ipLinks.
     *
     * @return ipLinks
     */
    @JsonProperty("ipLinks")
    public List<String> getIpLinks() {
        return ipLinks;
    }

    /**
     * Get l2Links.
     *
     * @return l2Links
     */
    @JsonProperty("l2Links")
    public List<String> getL2Links() {
        return l2Links;
    }

    /**
     * Get nes.
     *
     * @return nes
     */
    @JsonProperty("nes")
    public List<String> getNes() {
        return nes;
    }

    /**
     * Get trafficMeasurePoint.
     *
     * @return trafficMeasurePoint
     */
    @JsonProperty("trafficMeasurePoint")
    public List<String> getTrafficMeasurePoint() {
        return trafficMeasurePoint;
    }

    /**
     * Set ringId.
     *
     * @param ringId ringId
     */
    @JsonProperty("ringId")
    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    /**
     * Set ringName.
     *
     * @param ringName ringName
     */
    @JsonProperty("ringName")
    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    /**
     * Set ringType.
     *
     * @param ringType ringType
     */
    @JsonProperty("ringType")
    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    /**
     * Set interfaces.
     *
     * @param interfaces interfaces
     */
    @JsonProperty("interfaces")
    public void setInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * Set ipLinks.
     *
     * @param ipLinks ipLinks
     */
    @JsonProperty("ipLinks")
    public void setIpLinks(List<String> ipLinks) {
        this.ipLinks = ipLinks;
    }

    /**
     * Set l2Links.
     *
     * @param l2Links l2Links
     */
    @JsonProperty("l2Links")
    public void setL2Links(List<String> l2Links) {
        this.l2Links = l2Links;
    }

    /**
     * Set nes.
     *
     * @param nes nes
     */
    @JsonProperty("nes")
    public void setNes(List<String> nes) {
        this.nes = nes;
    }

    /**
     * Set trafficMeasurePoint.
     *
     * @param trafficMeasurePoint trafficMeasurePoint
     */
    @JsonProperty("trafficMeasurePoint")
    public void setTrafficMeasurePoint(List<String> trafficMeasurePoint) {
        this.trafficMeasurePoint = trafficMeasurePoint;
    }
}
