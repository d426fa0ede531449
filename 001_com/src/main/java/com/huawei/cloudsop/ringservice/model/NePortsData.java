package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * NePortsData
 *
 * One port of an NE with its ring and measurement-port marks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NePortsData {
    @Valid
    @JsonProperty("uuid")
    private String uuid = null;

    @Valid
    @JsonProperty("showName")
    private String showName = null;

    @Valid
    @JsonProperty("ringId")
    private String ringId = null;

    @Valid
    @JsonProperty("ringName")
    private String ringName = null;

    @Valid
    @JsonProperty("crossNewPort")
    private String crossNewPort = null;

    @Valid
    @JsonProperty("crossPort")
    private String crossPort = null;

    @Valid
    @JsonProperty("devId")
    private String devId = null;

    @Valid
    @JsonProperty("devName")
    private String devName = null;

    @Valid
    @JsonProperty("modifyStatus")
    private long modifyStatus = 0L;

    /**
     * Get uuid.
     *
     * @return uuid
     */
    @JsonProperty("uuid")
    public String getUuid() {
        return uuid;
    }

    /**
     * Get showName.
     *
     * @return showName
     */
    @JsonProperty("showName")
    public String getShowName() {
        return showName;
    }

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
     * Get crossNewPort.
     *
     * @return crossNewPort
     */
    @JsonProperty("crossNewPort")
    public String getCrossNewPort() {
        return crossNewPort;
    }

    /**
     * Get crossPort.
     *
     * @return crossPort
     */
    @JsonProperty("crossPort")
    public String getCrossPort() {
        return crossPort;
    }

    /**
     * Get devId.
     *
     * @return devId
     */
    @JsonProperty("devId")
    public String getDevId() {
        return devId;
    }

    /**
     * Get devName.
     *
     * @return devName
     */
    @JsonProperty("devName")
    public String getDevName() {
        return devName;
    }

    /**
     * Get modifyStatus.
     *
     * @return modifyStatus
     */
    @JsonProperty("modifyStatus")
    public long getModifyStatus() {
        return modifyStatus;
    }

    /**
     * Set uuid.
     *
     * @param uuid uuid
     */
    @JsonProperty("uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Set showName.
     *
     * @param showName showName
     */
    @JsonProperty("showName")
    public void setShowName(String showName) {
        this.showName = showName;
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
     * Set crossNewPort.
     *
     * @param crossNewPort crossNewPort
     */
    @JsonProperty("crossNewPort")
    public void setCrossNewPort(String crossNewPort) {
        this.crossNewPort = crossNewPort;
    }

    /**
     * Set crossPort.
     *
     * @param crossPort crossPort
     */
    @JsonProperty("crossPort")
    public void setCrossPort(String crossPort) {
        this.crossPort = crossPort;
    }

    /**
     * Set devId.
     *
     * @param devId devId
     */
    @JsonProperty("devId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Set devName.
     *
     * @param devName devName
     */
    @JsonProperty("devName")
    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * Set modifyStatus.
     *
     * @param modifyStatus modifyStatus
     */
    @JsonProperty("modifyStatus")
    public void setModifyStatus(long modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
}
