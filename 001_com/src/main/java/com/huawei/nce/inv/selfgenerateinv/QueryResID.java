/*
 * Holds one page of the resource-ID response that queryFdn deserializes: the IDs in resIDList plus
 * a retCode and retMessage pair, of which queryFdn treats only retCode "0" as success. JSON names
 * equal the field names and are bound on both fields and setters.
 */
package com.huawei.nce.inv.selfgenerateinv;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class QueryResID {
    @JsonProperty("resIDList")
    private List<String> resIDList;

    @JsonProperty("retCode")
    private String retCode;

    @JsonProperty("retMessage")
    private String retMessage;

    public List<String> getResIDList() {
        return resIDList;
    }

    @JsonProperty("resIDList")
    public void setResIDList(List<String> resIDList) {
        this.resIDList = resIDList;
    }

    public String getRetCode() {
        return retCode;
    }

    @JsonProperty("retCode")
    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    @JsonProperty("retMessage")
    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
