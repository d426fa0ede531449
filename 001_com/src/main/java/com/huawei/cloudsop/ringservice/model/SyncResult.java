package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * SyncResult
 *
 * Reply to an inventory sync request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SyncResult {
    @Valid
    @JsonProperty("errcode")
    private String errcode = null;

    @Valid
    @JsonProperty("taskUuid")
    private String taskUuid = null;

    @Valid
    @JsonProperty("timeout")
    private String timeout = null;

    /**
     * Get errcode.
     *
     * @return errcode
     */
    @JsonProperty("errcode")
    public String getErrcode() {
        return errcode;
    }

    /**
     * Get taskUuid.
     *
     * @return taskUuid
     */
    @JsonProperty("taskUuid")
    public String getTaskUuid() {
        return taskUuid;
    }

    /**
     * Get timeout.
     *
     * @return timeout
     */
    @JsonProperty("timeout")
    public String getTimeout() {
        return timeout;
    }

    /**
     * Set errcode.
     *
     * @param errcode errcode
     */
    @JsonProperty("errcode")
    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    /**
     * Set taskUuid.
     *
     * @param taskUuid taskUuid
     */
    @JsonProperty("taskUuid")
    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    /**
     * Set timeout.
     *
     * @param timeout timeout
     */
    @JsonProperty("timeout")
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}
