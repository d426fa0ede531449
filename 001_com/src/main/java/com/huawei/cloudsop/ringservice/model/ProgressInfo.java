package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * ProgressInfo
 *
 * Progress of an export task: the message or file name and the percentage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ProgressInfo {
    @Valid
    @JsonProperty("fileName")
    private String fileName = null;

    @Valid
    @JsonProperty("percent")
    private long percent = 0L;

    /**
     * Get fileName.
     *
     * @return fileName
     */
    @JsonProperty("fileName")
    public String getFileName() {
        return fileName;
    }

    /**
     * Get percent.
     *
     * @return percent
     */
    @JsonProperty("percent")
    public long getPercent() {
        return percent;
    }

    /**
     * Set fileName.
     *
     * @param fileName fileName
     */
    @JsonProperty("fileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Set percent.
     *
     * @param percent percent
     */
    @JsonProperty("percent")
    public void setPercent(long percent) {
        this.percent = percent;
    }
}
