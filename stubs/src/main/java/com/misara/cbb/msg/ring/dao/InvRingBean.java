/*
 * Stand-in for the ring CBB inventory bean of a ring (com.misara.cbb.msg.ring.dao.InvRingBean).
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvRingBean {
    private String uuid;
    private String showName;
    private String dsrcResID;
    private String bandwidth;
    private String domainType;
    private String ringInnerType;
    private String ringDevListener;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDsrcResID() {
        return dsrcResID;
    }

    public void setDsrcResID(String dsrcResID) {
        this.dsrcResID = dsrcResID;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getRingInnerType() {
        return ringInnerType;
    }

    public void setRingInnerType(String ringInnerType) {
        this.ringInnerType = ringInnerType;
    }

    public String getRingDevListener() {
        return ringDevListener;
    }

    public void setRingDevListener(String ringDevListener) {
        this.ringDevListener = ringDevListener;
    }
}
