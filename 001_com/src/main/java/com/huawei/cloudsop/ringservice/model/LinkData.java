package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * LinkData
 *
 * One page of links: the column names, the total count and one row of cells per link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class LinkData {
    @Valid
    @JsonProperty("columnList")
    private List<String> columnList = new ArrayList<>();

    @Valid
    @JsonProperty("totalCount")
    private long totalCount = 0L;

    @Valid
    @JsonProperty("dataList")
    private List<List<String>> dataList = new ArrayList<>();

    /**
     * Get columnList.
     *
     * @return columnList
     */
    @JsonProperty("columnList")
    public List<String> getColumnList() {
        return columnList;
    }

    /**
     * Get totalCount.
     *
     * @return totalCount
     */
    @JsonProperty("totalCount")
    public long getTotalCount() {
        return totalCount;
    }

    /**
     * Get dataList.
     *
     * @return dataList
     */
    @JsonProperty("dataList")
    public List<List<String>> getDataList() {
        return dataList;
    }

    /**
     * Set columnList.
     *
     * @param columnList columnList
     */
    @JsonProperty("columnList")
    public void setColumnList(List<String> columnList) {
        this.columnList = columnList;
    }

    /**
     * Set totalCount.
     *
     * @param totalCount totalCount
     */
    @JsonProperty("totalCount")
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Set dataList.
     *
     * @param dataList dataList
     */
    @JsonProperty("dataList")
    public void setDataList(List<List<String>> dataList) {
        this.dataList = dataList;
    }
}
