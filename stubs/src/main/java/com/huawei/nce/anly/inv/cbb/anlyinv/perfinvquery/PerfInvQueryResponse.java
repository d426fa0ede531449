/*
 * Stand-in for the analysis-inventory CBB's V2 answer: {invdata: {key: row}, relData: [row], mark ("<pageSize>_<next
 * page>" while pages follow, else ""), pageSize, pageNumber, totalRecords, retCode}.
 */
package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PerfInvQueryResponse {
    private int retCode;

    private String retInfo;

    private String mark = "";

    private int pageSize;

    private int pageNumber;

    private int totalRecords;

    private Map<String, Map<String, Object>> invdata = new LinkedHashMap<>();

    private List<Map<String, Object>> relData = new ArrayList<>();

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public Map<String, Map<String, Object>> getInvdata() {
        return invdata;
    }

    public void setInvdata(Map<String, Map<String, Object>> invdata) {
        this.invdata = invdata == null ? new LinkedHashMap<>() : invdata;
    }

    public List<Map<String, Object>> getRelData() {
        return relData;
    }

    public void setRelData(List<Map<String, Object>> relData) {
        this.relData = relData == null ? new ArrayList<>() : relData;
    }
}
