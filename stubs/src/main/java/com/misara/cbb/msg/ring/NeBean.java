/*
 * Stand-in for the ring CBB message bean of one NE (com.misara.cbb.msg.ring.NeBean): its ids, names,
 * subnet and areas, and the ring type and levels the ring calculation gives it.
 * Equality is identity: instances are kept in hash sets and maps and changed while there.
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.misara.cbb.msg.ring.dao.InvNeBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeBean {
    private String neID;
    private String neName;
    private String uuid;
    private String fdn;
    private String productName;
    private String ringId;
    private String subNetID;
    private String subNetName;
    private String neType;
    private String area1;
    private String area2;
    private String area3;
    private int ringType;
    private double typeLevel;
    private double ringLevel;

    public NeBean() {
    }

    /**
     * An NE of the inventory: its uuid is also the NE id, its show name the NE name, and its subnet mask field carries
     * the subnet name.
     */
    public NeBean(InvNeBean invNe) {
        this.neID = invNe.getUuid();
        this.uuid = invNe.getUuid();
        this.neName = invNe.getShowName();
        this.productName = invNe.getProductName();
        this.ringId = invNe.getRingId();
        this.subNetID = invNe.getSubNetID();
        this.subNetName = invNe.getSubnetMask();
        this.area1 = invNe.getArea1();
        this.area2 = invNe.getArea2();
        this.area3 = invNe.getArea3();
    }

    public String getNeID() {
        return neID;
    }

    public String getNeName() {
        return neName;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getSubNetID() {
        return subNetID;
    }

    public void setSubNetID(String subNetID) {
        this.subNetID = subNetID;
    }

    public String getSubNetName() {
        return subNetName;
    }

    public void setSubNetName(String subNetName) {
        this.subNetName = subNetName;
    }

    public String getNeType() {
        return neType;
    }

    public void setNeType(String neType) {
        this.neType = neType;
    }

    public String getArea1() {
        return area1;
    }

    public void setArea1(String area1) {
        this.area1 = area1;
    }

    public String getArea2() {
        return area2;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public String getArea3() {
        return area3;
    }

    public void setArea3(String area3) {
        this.area3 = area3;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public double getTypeLevel() {
        return typeLevel;
    }

    public void setTypeLevel(double typeLevel) {
        this.typeLevel = typeLevel;
    }

    public Double getRingLevel() {
        return ringLevel;
    }

    public void setRingLevel(double ringLevel) {
        this.ringLevel = ringLevel;
    }
}
