/*
 * Stand-in for the platform's inventory query answer: an error code, the total record count, and the rows added or
 * deleted, each as {timestamp or row key: {property id: [values]}}.
 */
package com.misara.cbb.data.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InvQueryData {
    private int errorCode;

    private long totalRecords;

    private Map<String, Map<String, List<String>>> invAddedData = new LinkedHashMap<>();

    private Map<String, Map<String, List<String>>> invDeletedData = new LinkedHashMap<>();

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(long totalRecords) {
        this.totalRecords = totalRecords;
    }

    public Map<String, Map<String, List<String>>> getInvAddedData() {
        return invAddedData;
    }

    public void setInvAddedData(Map<String, Map<String, List<String>>> invAddedData) {
        this.invAddedData = invAddedData == null ? new LinkedHashMap<>() : invAddedData;
    }

    public Map<String, Map<String, List<String>>> getInvDeletedData() {
        return invDeletedData;
    }

    public void setInvDeletedData(Map<String, Map<String, List<String>>> invDeletedData) {
        this.invDeletedData = invDeletedData == null ? new LinkedHashMap<>() : invDeletedData;
    }
}
