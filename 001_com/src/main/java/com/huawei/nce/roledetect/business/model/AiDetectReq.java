/*
 * Wraps a device id list for a request; the given list is stored as is, not copied.
 */
package com.huawei.nce.roledetect.business.model;

import java.util.List;

public class AiDetectReq {
    List<String> deviceList;

    public AiDetectReq(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }
}
