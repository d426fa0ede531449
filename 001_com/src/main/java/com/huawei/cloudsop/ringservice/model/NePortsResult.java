package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * NePortsResult
 *
 * Ports of an NE; resultCode 1 means the NE is unknown, 0 success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NePortsResult {
    @Valid
    @JsonProperty("resultCode")
    private long resultCode = 0L;

    @Valid
    @JsonProperty("dataList")
    private List<NePortsData> dataList = new ArrayList<>();

    /**
     * Get resultCode.
     *
     * @return resultCode
     */
    @JsonProperty("resultCode")
    public long getResultCode() {
        return resultCode;
    }

    /**
     * Get dataList.
     *
     * @return dataList
     */
    @JsonProperty("dataList")
    public List<NePortsData> getDataList() {
        return dataList;
    }

    /**
     * Set resultCode.
     *
     * @param resultCode resultCode
     */
    @JsonProperty("resultCode")
    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Set dataList.
     *
     * @param dataList dataList
     */
    @JsonProperty("dataList")
    public void setDataList(List<NePortsData> dataList) {
        this.dataList = dataList;
    }
}
