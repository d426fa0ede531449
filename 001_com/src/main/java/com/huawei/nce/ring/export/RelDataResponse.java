/*
 * Holds an error code and message, a batch count and a two-level map of strings, reached only
 * through the accessors below.
 */
package com.huawei.nce.ring.export;

import java.util.HashMap;
import java.util.Map;

public class RelDataResponse {
    private int errorCode;

    private String errorMsg;

    private int currentBatchCount;

    /**
     * Starts empty, so getData returns a map until setData replaces it.
     */
    private Map<String, Map<String, String>> data = new HashMap<>();

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getCurrentBatchCount() {
        return currentBatchCount;
    }

    public Map<String, Map<String, String>> getData() {
        return data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setCurrentBatchCount(int currentBatchCount) {
        this.currentBatchCount = currentBatchCount;
    }

    public void setData(Map<String, Map<String, String>> data) {
        this.data = data;
    }

}
