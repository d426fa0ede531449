/*
 * Carries the inputs for a bandwidth calculation: a resource type, a string relation map, ports
 * keyed by tid, SAP port beans, and ring beans. These five are fixed when the object is built and
 * returned as the same references. The calculation option is the only value that can change, and
 * it is 0 until setCalOption is called.
 */
package com.misara.srv.sysconfig.ring.common;

import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvMdfRingBean;

import java.util.List;
import java.util.Map;

public class BandWidthParameter {
    private final String resType;
    private final Map<String, String> relMap;
    //key: tid, value: Port
    private final Map<String, InvMdfEthernetPort> mapPorts;
    private final Map<String, InvSapPortBean> ringPortBeanMap;
    private final List<InvMdfRingBean> mdfRingBeanList;
    /**
     * Not set by the constructor, so it keeps the int default of 0 until setCalOption runs.
     */
    private int calOption;

    public BandWidthParameter(String resType, Map<String, String> relMap, Map<String, InvMdfEthernetPort> mapPorts,
                              Map<String, InvSapPortBean> ringPortBeanMap, List<InvMdfRingBean> mdfRingBeanList) {
        this.resType = resType;
        this.relMap = relMap;
        this.mapPorts = mapPorts;
        this.ringPortBeanMap = ringPortBeanMap;
        this.mdfRingBeanList = mdfRingBeanList;
    }

    public String getResType() {
        return resType;
    }

    public Map<String, String> getRelMap() {
        return relMap;
    }

    public Map<String, InvMdfEthernetPort> getMapPorts() {
        return mapPorts;
    }

    public Map<String, InvSapPortBean> getRingPortBeanMap() {
        return ringPortBeanMap;
    }

    public List<InvMdfRingBean> getMdfRingBeanList() {
        return mdfRingBeanList;
    }

    public int getCalOption() {
        return calOption;
    }

    public void setCalOption(int calOption) {
        this.calOption = calOption;
    }
}
