/*
 * Carries six string ring attributes (uuid, bandwidth, capacity type, device listener, common uuid
 * and the res_ins_id key) as a JavaBean that Jackson can bind. Every field starts as an empty
 * string, so a getter returns null only after a setter stores null. equals and hashCode compare
 * all six fields by value in declaration order, using the same null-safe pattern and 59/43 hash
 * scheme as InventoryRingBean.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InventorymdfRingBean {

    private String uuid = "";
    private String bandwidth = "";
    private String ringCapacityType = "";
    private String ringDevListener = "";

    private String commonuuid = "";
    /**
     * Maps the JSON key res_ins_id to resinsid for both reading and writing; the setter below
     * repeats the name so deserialization binds it there too.
     */
    @JsonProperty("res_ins_id")
    private String resinsid = "";

    public String getUuid() {
        return uuid;
    }


    public String getBandwidth() {
        return bandwidth;
    }


    public String getRingCapacityType() {
        return ringCapacityType;
    }


    public String getRingDevListener() {
        return ringDevListener;
    }


    public String getCommonuuid() {
        return commonuuid;
    }


    public String getResinsid() {
        return resinsid;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }


    public void setRingCapacityType(String ringCapacityType) {
        this.ringCapacityType = ringCapacityType;
    }


    public void setRingDevListener(String ringDevListener) {
        this.ringDevListener = ringDevListener;
    }


    public void setCommonuuid(String commonuuid) {
        this.commonuuid = commonuuid;
    }

    @JsonProperty("res_ins_id")
    public void setResinsid(String resinsid) {
        this.resinsid = resinsid;
    }

    /**
     * An InventoryRingBean holding identical values is still unequal, because the instanceof check
     * fails; the two classes share field names but not a type.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof InventorymdfRingBean))
            return false;
        InventorymdfRingBean other = (InventorymdfRingBean)o;
        // Lets a subclass that narrows canEqual refuse equality, so the result is the same
        // whichever side equals is called on.
        if (!other.canEqual(this))
            return false;
        Object this$uuid = getUuid();
        Object other$uuid = other.getUuid();
        if ((this$uuid == null) ? (other$uuid != null) : !this$uuid.equals(other$uuid))
            return false;
        Object this$bandwidth = getBandwidth();
        Object other$bandwidth = other.getBandwidth();
        if ((this$bandwidth == null) ? (other$bandwidth != null) : !this$bandwidth.equals(other$bandwidth))
            return false;
        Object this$ringCapacityType = getRingCapacityType();
        Object other$ringCapacityType = other.getRingCapacityType();
        if ((this$ringCapacityType == null) ? (other$ringCapacityType != null) : !this$ringCapacityType.equals(other$ringCapacityType))
            return false;
        Object this$ringDevListener = getRingDevListener();
        Object other$ringDevListener = other.getRingDevListener();
        if ((this$ringDevListener == null) ? (other$ringDevListener != null) : !this$ringDevListener.equals(other$ringDevListener))
            return false;
        Object this$commonuuid = getCommonuuid();
        Object other$commonuuid = other.getCommonuuid();
        if ((this$commonuuid == null) ? (other$commonuuid != null) : !this$commonuuid.equals(other$commonuuid))
            return false;
        Object this$resinsid = getResinsid();
        Object other$resinsid = other.getResinsid();
        // True only when resinsid also matches after the five earlier fields; two nulls count as
        // equal, while null and an empty string do not.
        return !((this$resinsid == null) ? (other$resinsid != null) : !this$resinsid.equals(other$resinsid));
    }

    protected boolean canEqual(Object other) {
        return other instanceof InventorymdfRingBean;
    }

    /**
     * Example: with every field null, result runs 1, then 102, then 6061, each step multiplying by
     * 59 and adding 43. Changing any field after storing the bean in a hash-based collection
     * leaves it under a stale hash.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $uuid = getUuid();
        result = result * 59 + (($uuid == null) ? 43 : $uuid.hashCode());
        Object $bandwidth = getBandwidth();
        result = result * 59 + (($bandwidth == null) ? 43 : $bandwidth.hashCode());
        Object $ringCapacityType = getRingCapacityType();
        result = result * 59 + (($ringCapacityType == null) ? 43 : $ringCapacityType.hashCode());
        Object $ringDevListener = getRingDevListener();
        result = result * 59 + (($ringDevListener == null) ? 43 : $ringDevListener.hashCode());
        Object $commonuuid = getCommonuuid();
        result = result * 59 + (($commonuuid == null) ? 43 : $commonuuid.hashCode());
        Object $resinsid = getResinsid();
        result = result * 59 + (($resinsid == null) ? 43 : $resinsid.hashCode());
        return result;
    }
}
