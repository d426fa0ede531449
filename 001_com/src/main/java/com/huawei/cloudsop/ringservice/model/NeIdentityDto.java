package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * NeIdentityDto
 *
 * State of one role detection method for the status panel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeIdentityDto {
    @Valid
    @JsonProperty("nePolicy")
    private String nePolicy = null;

    @Valid
    @JsonProperty("neStatus")
    private long neStatus = 0L;

    @Valid
    @JsonProperty("neDetail")
    private String neDetail = null;

    @Valid
    @JsonProperty("neTotal")
    private long neTotal = 0L;

    @Valid
    @JsonProperty("neState")
    private Integer neState = null;

    /**
     * Get nePolicy.
     *
     * @return nePolicy
     */
    @JsonProperty("nePolicy")
    public String getNePolicy() {
        return nePolicy;
    }

    /**
     * Get neStatus.
     *
     * @return neStatus
     */
    @JsonProperty("neStatus")
    public long getNeStatus() {
        return neStatus;
    }

    /**
     * Get neDetail.
     *
     * @return neDetail
     */
    @JsonProperty("neDetail")
    public String getNeDetail() {
        return neDetail;
    }

    /**
     * Get neTotal.
     *
     * @return neTotal
     */
    @JsonProperty("neTotal")
    public long getNeTotal() {
        return neTotal;
    }

    /**
     * Get neState.
     *
     * @return neState
     */
    @JsonProperty("neState")
    public Integer getNeState() {
        return neState;
    }

    /**
     * Set nePolicy.
     *
     * @param nePolicy nePolicy
     */
    @JsonProperty("nePolicy")
    public void setNePolicy(String nePolicy) {
        this.nePolicy = nePolicy;
    }

    /**
     * Set neStatus.
     *
     * @param neStatus neStatus
     */
    @JsonProperty("neStatus")
    public void setNeStatus(long neStatus) {
        this.neStatus = neStatus;
    }

    /**
     * Set neDetail.
     *
     * @param neDetail neDetail
     */
    @JsonProperty("neDetail")
    public void setNeDetail(String neDetail) {
        this.neDetail = neDetail;
    }

    /**
     * Set neTotal.
     *
     * @param neTotal neTotal
     */
    @JsonProperty("neTotal")
    public void setNeTotal(long neTotal) {
        this.neTotal = neTotal;
    }

    /**
     * Set neState.
     *
     * @param neState neState
     */
    @JsonProperty("neState")
    public void setNeState(Integer neState) {
        this.neState = neState;
    }
}
