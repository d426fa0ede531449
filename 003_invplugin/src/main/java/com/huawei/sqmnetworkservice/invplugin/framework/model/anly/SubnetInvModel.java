/*
 * Bundles three string-keyed maps of row maps into one value: invNeRadioLinkMapByAEndDeviceID,
 * invNeRadioLinkMapByZEndDeviceID and ifPortMap. The constructor and setters store the given map
 * references unchanged, and the getters return those same references. A change made to a map
 * through one holder is therefore seen by every other holder of it. No argument is checked, so any
 * field can be null.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import java.util.Map;

public class SubnetInvModel {
    private Map<String, Map<String, Object>> invNeRadioLinkMapByAEndDeviceID;
    private Map<String, Map<String, Object>> invNeRadioLinkMapByZEndDeviceID;
    private Map<String, Map<String, Object>> ifPortMap;

    public SubnetInvModel(Map<String, Map<String, Object>> invNeRadioLinkMapByAEndDeviceID,
        Map<String, Map<String, Object>> invNeRadioLinkMapByZEndDeviceID,
        Map<String, Map<String, Object>> ifPortMap) {
        // The three maps are stored in the same order as the parameters, and nothing is copied.
        this.invNeRadioLinkMapByAEndDeviceID = invNeRadioLinkMapByAEndDeviceID;
        this.invNeRadioLinkMapByZEndDeviceID = invNeRadioLinkMapByZEndDeviceID;
        this.ifPortMap = ifPortMap;
    }

    public Map<String, Map<String, Object>> getInvNeRadioLinkMapByAEndDeviceID() {
        return invNeRadioLinkMapByAEndDeviceID;
    }

    public Map<String, Map<String, Object>> getInvNeRadioLinkMapByZEndDeviceID() {
        return invNeRadioLinkMapByZEndDeviceID;
    }

    public Map<String, Map<String, Object>> getIfPortMap() {
        return ifPortMap;
    }

    public void setInvNeRadioLinkMapByAEndDeviceID(Map<String, Map<String, Object>> invNeRadioLinkMapByAEndDeviceID) {
        this.invNeRadioLinkMapByAEndDeviceID = invNeRadioLinkMapByAEndDeviceID;
    }

    public void setInvNeRadioLinkMapByZEndDeviceID(Map<String, Map<String, Object>> invNeRadioLinkMapByZEndDeviceID) {
        this.invNeRadioLinkMapByZEndDeviceID = invNeRadioLinkMapByZEndDeviceID;
    }

    public void setIfPortMap(Map<String, Map<String, Object>> ifPortMap) {
        this.ifPortMap = ifPortMap;
    }
}
