/*
 * Request body for the resource ID query. run fills every field once and changes only pageNum for
 * each page, and FileUtil.queryResID posts it as JSON under the property names given here.
 */
package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 向pmsservice查询evpn时所用的参数传入格式
 *
 */
public class QueryParam {
    @JsonProperty("resTypeID")
    private int resTypeID;

    /**
     * Page index, 1 for the first page in run.
     */
    @JsonProperty("pageNum")
    private int pageNum;

    @JsonProperty("pageSize")
    private int pageSize;

    /**
     * Window bounds in epoch milliseconds; run sets startTime 15 minutes before endTime.
     */
    @JsonProperty("startTime")
    private long startTime;

    @JsonProperty("endTime")
    private long endTime;

    @JsonProperty("queryType")
    private String queryType;

    public int getResTypeID() {
        return resTypeID;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getQueryType() {
        return queryType;
    }

    @JsonProperty("resTypeID")
    public void setResTypeID(int resTypeID) {
        this.resTypeID = resTypeID;
    }

    @JsonProperty("pageNum")
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @JsonProperty("pageSize")
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @JsonProperty("startTime")
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("endTime")
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @JsonProperty("queryType")
    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
