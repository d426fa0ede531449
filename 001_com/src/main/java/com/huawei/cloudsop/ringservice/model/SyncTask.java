package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * SyncTask
 *
 * Inventory sync request: the owner and the resource type to sync.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SyncTask {
    @Valid
    @JsonProperty("owner")
    private String owner = null;

    @Valid
    @JsonProperty("syncResType")
    private String syncResType = null;

    /**
     * Get owner.
     *
     * @return owner
     */
    @JsonProperty("owner")
    public String getOwner() {
        return owner;
    }

    /**
     * Get syncResType.
     *
     * @return syncResType
     */
    @JsonProperty("syncResType")
    public String getSyncResType() {
        return syncResType;
    }

    /**
     * Set owner.
     *
     * @param owner owner
     */
    @JsonProperty("owner")
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Set syncResType.
     *
     * @param syncResType syncResType
     */
    @JsonProperty("syncResType")
    public void setSyncResType(String syncResType) {
        this.syncResType = syncResType;
    }
}
