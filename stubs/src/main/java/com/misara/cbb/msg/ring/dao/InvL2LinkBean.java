/*
 * Stand-in for the ring CBB inventory bean of an L2 link (com.misara.cbb.msg.ring.dao.InvL2LinkBean), a link
 * with its domain, area and city marks.
 */
package com.misara.cbb.msg.ring.dao;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvL2LinkBean extends InvLinkBean {
    private String area2;
    private String domainType;
    private String dsrcResID;
    private String dsrcID;
    private String userLabel;
    private String direction;
    private String linkSpeed;
    private String ringType;
    private int cityResource;

    public String getArea2() {
        return area2;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public void setDsrcResID(String dsrcResID) {
        this.dsrcResID = dsrcResID;
    }

    public void setDsrcID(String dsrcID) {
        this.dsrcID = dsrcID;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getRingType() {
        return ringType;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public int getCityResource() {
        return cityResource;
    }

    public void setCityResource(int cityResource) {
        this.cityResource = cityResource;
    }
}
