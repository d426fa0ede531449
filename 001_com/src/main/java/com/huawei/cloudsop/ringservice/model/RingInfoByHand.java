package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * RingInfoByHand
 *
 * A hand-built ring with its rows: ring, IP links, L2 links, interfaces and NEs, each with its column names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RingInfoByHand {
    @Valid
    @JsonProperty("ringId")
    private String ringId = null;

    @Valid
    @JsonProperty("ringName")
    private String ringName = null;

    @Valid
    @JsonProperty("ringAttrNames")
    private List<String> ringAttrNames = new ArrayList<>();

    @Valid
    @JsonProperty("ringInfo")
    private List<List<String>> ringInfo = new ArrayList<>();

    @Valid
    @JsonProperty("linkAttrNames")
    private List<String> linkAttrNames = new ArrayList<>();

    @Valid
    @JsonProperty("ipLinks")
    private List<List<String>> ipLinks = new ArrayList<>();

    @Valid
    @JsonProperty("l2Links")
    private List<List<String>> l2Links = new ArrayList<>();

    @Valid
    @JsonProperty("ifAttrNames")
    private List<String> ifAttrNames = new ArrayList<>();

    @Valid
    @JsonProperty("interfaces")
    private List<List<String>> interfaces = new ArrayList<>();

    @Valid
    @JsonProperty("neAttrNames")
    private List<String> neAttrNames = new ArrayList<>();

    @Valid
    @JsonProperty("nes")
    private List<List<String>> nes = new ArrayList<>();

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
     * Get ringAttrNames.
     *
     * @return ringAttrNames
     */
    @JsonProperty("ringAttrNames")
    public List<String> getRingAttrNames() {
        return ringAttrNames;
    }

    /**
     * Get ringInfo.
     *
     * @return ringInfo
     */
    @JsonProperty("ringInfo")
    public List<List<String>> getRingInfo() {
        return ringInfo;
    }

    /**
     * Get linkAttrNames.
     *
     * @return linkAttrNames
     */
    @JsonProperty("linkAttrNames")
    public List<String> getLinkAttrNames() {
        return linkAttrNames;
    }

    /**
     * Get ipLinks.
     *
     * @return ipLinks
     */
    @JsonProperty("ipLinks")
    public List<List<String>> getIpLinks() {
        return ipLinks;
    }

    /**
     * Get l2Links.
     *
     * @return l2Links
     */
    @JsonProperty("l2Links")
    public List<List<String>> getL2Links() {
        return l2Links;
    }

    /**
     * Get ifAttrNames.
     *
     * @return ifAttrNames
     */
    @JsonProperty("ifAttrNames")
    public List<String> getIfAttrNames() {
        return ifAttrNames;
    }

    /**
     * Get interfaces.
     *
     * @return interfaces
     */
    @JsonProperty("interfaces")
    public List<List<String>> getInterfaces() {
        return interfaces;
    }

    /**
     * Get neAttrNames.
     *
     * @return neAttrNames
     */
    @JsonProperty("neAttrNames")
    public List<String> getNeAttrNames() {
        return neAttrNames;
    }

    /**
     * Get nes.
     *
     * @return nes
     */
    @JsonProperty("nes")
    public List<List<String>> getNes() {
        return nes;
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
     * Set ringAttrNames.
     *
     * @param ringAttrNames ringAttrNames
     */
    @JsonProperty("ringAttrNames")
    public void setRingAttrNames(List<String> ringAttrNames) {
        this.ringAttrNames = ringAttrNames;
    }

    /**
     * Set ringInfo.
     *
     * @param ringInfo ringInfo
     */
    @JsonProperty("ringInfo")
    public void setRingInfo(List<List<String>> ringInfo) {
        this.ringInfo = ringInfo;
    }

    /**
     * Set linkAttrNames.
     *
     * @param linkAttrNames linkAttrNames
     */
    @JsonProperty("linkAttrNames")
    public void setLinkAttrNames(List<String> linkAttrNames) {
        this.linkAttrNames = linkAttrNames;
    }

    /**
     * Set ipLinks.
     *
     * @param ipLinks ipLinks
     */
    @JsonProperty("ipLinks")
    public void setIpLinks(List<List<String>> ipLinks) {
        this.ipLinks = ipLinks;
    }

    /**
     * Set l2Links.
     *
     * @param l2Links l2Links
     */
    @JsonProperty("l2Links")
    public void setL2Links(List<List<String>> l2Links) {
        this.l2Links = l2Links;
    }

    /**
     * Set ifAttrNames.
     *
     * @param ifAttrNames ifAttrNames
     */
    @JsonProperty("ifAttrNames")
    public void setIfAttrNames(List<String> ifAttrNames) {
        this.ifAttrNames = ifAttrNames;
    }

    /**
     * Set interfaces.
     *
     * @param interfaces interfaces
     */
    @JsonProperty("interfaces")
    public void setInterfaces(List<List<String>> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * Set neAttrNames.
     *
     * @param neAttrNames neAttrNames
     */
    @JsonProperty("neAttrNames")
    public void setNeAttrNames(List<String> neAttrNames) {
        this.neAttrNames = neAttrNames;
    }

    /**
     * Set nes.
     *
     * @param nes nes
     */
    @JsonProperty("nes")
    public void setNes(List<List<String>> nes) {
        this.nes = nes;
    }
}
