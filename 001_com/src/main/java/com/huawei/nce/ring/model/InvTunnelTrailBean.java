/*
 * Mutable holder for a tunnel trail's id, area and A-end device id.
 */
package com.huawei.nce.ring.model;

public class InvTunnelTrailBean {

    private String uuid;

    private String area2;

    private String aEndDevID;

    /**
     * Accessor names keep the field's lower-case a, as in getaEndDevID.
     */
    public String getaEndDevID() {
        return aEndDevID;
    }

    public void setaEndDevID(String aEndDevID) {
        this.aEndDevID = aEndDevID;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public String getUuid() {
        return uuid;
    }

    public String getArea2() {
        return area2;
    }
}
