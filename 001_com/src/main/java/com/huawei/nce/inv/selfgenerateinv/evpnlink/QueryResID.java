/*
 * Response of the resource ID query, read by FileUtil.queryResID.
 */
package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 存储resID的返回结果
 *
 */
public class QueryResID {
    /**
     * Null when absent; deleteEm then returns an empty list, which ends run's paging.
     */
    @JsonProperty("resIDList")
    private List<String> resIDList;

    /**
     * retCode and retMessage are only logged and do not decide whether the list is used.
     */
    @JsonProperty("retCode")
    private String retCode;

    @JsonProperty("retMessage")
    private String retMessage;

    public List<String> getResIDList() {
        return resIDList;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    @JsonProperty("resIDList")
    public void setResIDList(List<String> resIDList) {
        this.resIDList = resIDList;
    }

    @JsonProperty("retCode")
    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    @JsonProperty("retMessage")
    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
