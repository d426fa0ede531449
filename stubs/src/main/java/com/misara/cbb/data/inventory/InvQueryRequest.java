/*
 * Stand-in for the platform's inventory query request (JSON body of the analysis-inventory query services): resource
 * spec type, fields (property ids), paging, order, filter and the time of the last synchronisation.
 */
package com.misara.cbb.data.inventory;

import java.util.List;

public class InvQueryRequest {
    private String resSpecType;

    private long lastSynchTime;

    private List<String> inventoryFields;

    private int pageSize;

    private String pageToken;

    private List<?> dstIDList;

    private int attrType;

    private List<InvOrder> order;

    private InvFilter filter;

    public String getResSpecType() {
        return resSpecType;
    }

    public void setResSpecType(String resSpecType) {
        this.resSpecType = resSpecType;
    }

    public long getLastSynchTime() {
        return lastSynchTime;
    }

    public void setLastSynchTime(long lastSynchTime) {
        this.lastSynchTime = lastSynchTime;
    }

    public List<String> getInventoryFields() {
        return inventoryFields;
    }

    public void setInventoryFields(List<String> inventoryFields) {
        this.inventoryFields = inventoryFields;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public List<?> getDstIDList() {
        return dstIDList;
    }

    public void setDstIDList(List<?> dstIDList) {
        this.dstIDList = dstIDList;
    }

    public int getAttrType() {
        return attrType;
    }

    public void setAttrType(int attrType) {
        this.attrType = attrType;
    }

    public List<InvOrder> getOrder() {
        return order;
    }

    public void setOrder(List<InvOrder> order) {
        this.order = order;
    }

    public InvFilter getFilter() {
        return filter;
    }

    public void setFilter(InvFilter filter) {
        this.filter = filter;
    }
}
