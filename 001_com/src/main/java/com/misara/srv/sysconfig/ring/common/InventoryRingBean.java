/*
 * Holds one ring's inventory attributes as a mutable JavaBean that Jackson can fill from JSON and
 * write back out through the no-argument constructor, getters and setters. Most string fields
 * start as empty strings, while ringDevListener, numberOfLTEServer, accessToLTESite, aliasName and
 * subnetName start as null, and ismonitored starts at 1. Three properties use explicit JSON names
 * through @JsonProperty: res_ins_id, RingBuildType and GenerateType. equals and hashCode compare
 * every field by value, and canEqual lets a subclass refuse equality with this class.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InventoryRingBean {
    /**
     * Maps the JSON key res_ins_id to this field; Jackson merges annotations across a property's
     * field, getter and setter, so getResinsid is also written under res_ins_id rather than
     * resinsid.
     */
    @JsonProperty("res_ins_id")
    private String resinsid = "";

    private String commonuuid = "";
    private String uuid = "";
    private String showName = "";
    private String ringType = "";
    private String bandwidth = "";

    private String ringInnerType = "";

    private String domainType = "";
    private String dsrcResID = "";
    private String dsrcID = "";
    /**
     * Starts at 1 rather than the int default of 0, so a bean that Jackson builds from JSON
     * omitting this property keeps 1, and a new bean is unequal to one where this was set to 0.
     */
    private int ismonitored = 1;
    /**
     * Like necount, isCityResource, childRingCount and ringBuildType, this int has no initializer
     * and reads 0 until set, so an absent value cannot be told apart from an explicit 0.
     */
    private int ringTypeNO;
    private String ringAllDevList = "";
    private String ringCapacityType = "";
    private int necount;

    private String area1 = "";

    private String area2 = "";

    private String area3 = "";
    private int isCityResource;

    /**
     * Unlike the string fields above, this one and numberOfLTEServer, accessToLTESite, aliasName
     * and subnetName have no initializer, so their getters return null until set; equals and
     * hashCode both handle that null.
     */
    private String ringDevListener;

    private int childRingCount;

    private String numberOfLTEServer;

    private String accessToLTESite;
    private String aliasName;

    private String subnetName;
    /**
     * The JSON name starts with a capital letter, which the bean name ringBuildType would not
     * match; the same name is repeated on the setter, and GenerateType below follows the same
     * pattern.
     */
    @JsonProperty("RingBuildType")
    private int ringBuildType;
    @JsonProperty("GenerateType")
    private String generateType = "";
    private String ringAllDevIDList = "";

    public String getResinsid() {
        return this.resinsid;
    }

    public String getCommonuuid() {
        return this.commonuuid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getShowName() {
        return this.showName;
    }

    public String getRingType() {
        return this.ringType;
    }

    public String getBandwidth() {
        return this.bandwidth;
    }

    public String getRingInnerType() {
        return this.ringInnerType;
    }

    public String getDomainType() {
        return this.domainType;
    }

    public String getDsrcResID() {
        return this.dsrcResID;
    }

    public String getDsrcID() {
        return this.dsrcID;
    }

    public int getIsmonitored() {
        return this.ismonitored;
    }

    public int getRingTypeNO() {
        return this.ringTypeNO;
    }

    public String getRingAllDevList() {
        return this.ringAllDevList;
    }

    public String getRingCapacityType() {
        return this.ringCapacityType;
    }

    public int getNecount() {
        return this.necount;
    }

    public String getArea1() {
        return this.area1;
    }

    public String getArea2() {
        return this.area2;
    }

    public String getArea3() {
        return this.area3;
    }

    public int getIsCityResource() {
        return this.isCityResource;
    }

    public String getRingDevListener() {
        return this.ringDevListener;
    }

    public int getChildRingCount() {
        return this.childRingCount;
    }

    public String getNumberOfLTEServer() {
        return this.numberOfLTEServer;
    }

    public String getAccessToLTESite() {
        return this.accessToLTESite;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public String getSubnetName() {
        return this.subnetName;
    }

    public int getRingBuildType() {
        return this.ringBuildType;
    }

    public String getGenerateType() {
        return this.generateType;
    }

    public String getRingAllDevIDList() {
        return this.ringAllDevIDList;
    }

    /**
     * Repeats the field's res_ins_id name on the setter so deserialization binds that key here.
     * Like every setter it accepts null, which replaces the empty-string default and then compares
     * unequal to an empty string.
     */
    @JsonProperty("res_ins_id")
    public void setResinsid(String resinsid) {
        this.resinsid = resinsid;
    }

    public void setCommonuuid(String commonuuid) {
        this.commonuuid = commonuuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setRingInnerType(String ringInnerType) {
        this.ringInnerType = ringInnerType;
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

    /**
     * Any int is accepted with no range check; setting 0 overrides the default of 1.
     */
    public void setIsmonitored(int ismonitored) {
        this.ismonitored = ismonitored;
    }

    public void setRingTypeNO(int ringTypeNO) {
        this.ringTypeNO = ringTypeNO;
    }

    public void setRingAllDevList(String ringAllDevList) {
        this.ringAllDevList = ringAllDevList;
    }

    public void setRingCapacityType(String ringCapacityType) {
        this.ringCapacityType = ringCapacityType;
    }

    public void setNecount(int necount) {
        this.necount = necount;
    }

    public void setArea1(String area1) {
        this.area1 = area1;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public void setArea3(String area3) {
        this.area3 = area3;
    }

    public void setIsCityResource(int isCityResource) {
        this.isCityResource = isCityResource;
    }

    public void setRingDevListener(String ringDevListener) {
        this.ringDevListener = ringDevListener;
    }

    public void setChildRingCount(int childRingCount) {
        this.childRingCount = childRingCount;
    }

    public void setNumberOfLTEServer(String numberOfLTEServer) {
        this.numberOfLTEServer = numberOfLTEServer;
    }

    public void setAccessToLTESite(String accessToLTESite) {
        this.accessToLTESite = accessToLTESite;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setSubnetName(String subnetName) {
        this.subnetName = subnetName;
    }

    @JsonProperty("RingBuildType")
    public void setRingBuildType(int ringBuildType) {
        this.ringBuildType = ringBuildType;
    }

    @JsonProperty("GenerateType")
    public void setGenerateType(String generateType) {
        this.generateType = generateType;
    }

    public void setRingAllDevIDList(String ringAllDevIDList) {
        this.ringAllDevIDList = ringAllDevIDList;
    }

    /**
     * Compares every field in declaration order and stops at the first mismatch; reference fields
     * go through a null-safe check where two nulls count as equal, and int fields use !=. Keep
     * this in step with hashCode: hashCode must use no field that equals ignores, so a new field
     * belongs in both.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        // Also returns false for null, since instanceof is false for null, so the getter calls on
        // other below never see a null reference.
        if (!(o instanceof InventoryRingBean))
            return false;
        InventoryRingBean other = (InventoryRingBean)o;
        // Asks the other object whether it accepts this one: if a subclass overrides canEqual to
        // demand its own type, a base bean and that subclass compare unequal in both directions,
        // which keeps equals symmetric.
        if (!other.canEqual(this))
            return false;
        Object this$resinsid = getResinsid();
        Object other$resinsid = other.getResinsid();
        // When this value is null the fields match only if the other is null too; otherwise
        // String.equals decides, so an empty string and null are unequal.
        if ((this$resinsid == null) ? (other$resinsid != null) : !this$resinsid.equals(other$resinsid))
            return false;
        Object this$commonuuid = getCommonuuid();
        Object other$commonuuid = other.getCommonuuid();
        if ((this$commonuuid == null) ? (other$commonuuid != null) : !this$commonuuid.equals(other$commonuuid))
            return false;
        Object this$uuid = getUuid();
        Object other$uuid = other.getUuid();
        if ((this$uuid == null) ? (other$uuid != null) : !this$uuid.equals(other$uuid))
            return false;
        Object this$showName = getShowName();
        Object other$showName = other.getShowName();
        if ((this$showName == null) ? (other$showName != null) : !this$showName.equals(other$showName))
            return false;
        Object this$ringType = getRingType();
        Object other$ringType = other.getRingType();
        if ((this$ringType == null) ? (other$ringType != null) : !this$ringType.equals(other$ringType))
            return false;
        Object this$bandwidth = getBandwidth();
        Object other$bandwidth = other.getBandwidth();
        if ((this$bandwidth == null) ? (other$bandwidth != null) : !this$bandwidth.equals(other$bandwidth))
            return false;
        Object this$ringInnerType = getRingInnerType();
        Object other$ringInnerType = other.getRingInnerType();
        if ((this$ringInnerType == null) ? (other$ringInnerType != null) : !this$ringInnerType.equals(other$ringInnerType))
            return false;
        Object this$domainType = getDomainType();
        Object other$domainType = other.getDomainType();
        if ((this$domainType == null) ? (other$domainType != null) : !this$domainType.equals(other$domainType))
            return false;
        Object this$dsrcResID = getDsrcResID();
        Object other$dsrcResID = other.getDsrcResID();
        if ((this$dsrcResID == null) ? (other$dsrcResID != null) : !this$dsrcResID.equals(other$dsrcResID))
            return false;
        Object this$dsrcID = getDsrcID();
        Object other$dsrcID = other.getDsrcID();
        if ((this$dsrcID == null) ? (other$dsrcID != null) : !this$dsrcID.equals(other$dsrcID))
            return false;
        // Primitive ints compare directly; for example a bean left at the default ismonitored of 1
        // is unequal to one set to 0 even when every string matches.
        if (getIsmonitored() != other.getIsmonitored())
            return false;
        if (getRingTypeNO() != other.getRingTypeNO())
            return false;
        Object this$ringAllDevList = getRingAllDevList();
        Object other$ringAllDevList = other.getRingAllDevList();
        if ((this$ringAllDevList == null) ? (other$ringAllDevList != null) : !this$ringAllDevList.equals(other$ringAllDevList))
            return false;
        Object this$ringCapacityType = getRingCapacityType();
        Object other$ringCapacityType = other.getRingCapacityType();
        if ((this$ringCapacityType == null) ? (other$ringCapacityType != null) : !this$ringCapacityType.equals(other$ringCapacityType))
            return false;
        if (getNecount() != other.getNecount())
            return false;
        Object this$area1 = getArea1();
        Object other$area1 = other.getArea1();
        if ((this$area1 == null) ? (other$area1 != null) : !this$area1.equals(other$area1))
            return false;
        Object this$area2 = getArea2();
        Object other$area2 = other.getArea2();
        if ((this$area2 == null) ? (other$area2 != null) : !this$area2.equals(other$area2))
            return false;
        Object this$area3 = getArea3();
        Object other$area3 = other.getArea3();
        if ((this$area3 == null) ? (other$area3 != null) : !this$area3.equals(other$area3))
            return false;
        if (getIsCityResource() != other.getIsCityResource())
            return false;
        Object this$ringDevListener = getRingDevListener();
        Object other$ringDevListener = other.getRingDevListener();
        if ((this$ringDevListener == null) ? (other$ringDevListener != null) : !this$ringDevListener.equals(other$ringDevListener))
            return false;
        if (getChildRingCount() != other.getChildRingCount())
            return false;
        Object this$numberOfLTEServer = getNumberOfLTEServer();
        Object other$numberOfLTEServer = other.getNumberOfLTEServer();
        if ((this$numberOfLTEServer == null) ? (other$numberOfLTEServer != null) : !this$numberOfLTEServer.equals(other$numberOfLTEServer))
            return false;
        Object this$accessToLTESite = getAccessToLTESite();
        Object other$accessToLTESite = other.getAccessToLTESite();
        if ((this$accessToLTESite == null) ? (other$accessToLTESite != null) : !this$accessToLTESite.equals(other$accessToLTESite))
            return false;
        Object this$aliasName = getAliasName();
        Object other$aliasName = other.getAliasName();
        if ((this$aliasName == null) ? (other$aliasName != null) : !this$aliasName.equals(other$aliasName))
            return false;
        Object this$subnetName = getSubnetName();
        Object other$subnetName = other.getSubnetName();
        if ((this$subnetName == null) ? (other$subnetName != null) : !this$subnetName.equals(other$subnetName))
            return false;
        if (getRingBuildType() != other.getRingBuildType())
            return false;
        Object this$generateType = getGenerateType();
        Object other$generateType = other.getGenerateType();
        if ((this$generateType == null) ? (other$generateType != null) : !this$generateType.equals(other$generateType))
            return false;
        Object this$ringAllDevIDList = getRingAllDevIDList();
        Object other$ringAllDevIDList = other.getRingAllDevIDList();
        // The last field's check is returned directly: true only when ringAllDevIDList also
        // matches, after every earlier field has passed.
        return !((this$ringAllDevIDList == null) ? (other$ringAllDevIDList != null) : !this$ringAllDevIDList.equals(other$ringAllDevIDList));
    }

    /**
     * Returns true for this class and any subclass; a subclass that adds fields can override it to
     * accept only its own type, which is why equals calls it on the other object.
     */
    protected boolean canEqual(Object other) {
        return other instanceof InventoryRingBean;
    }

    /**
     * Folds each field into result in the same order as equals, multiplying by 59 and adding the
     * field's hash, with 43 for null. Because every field is mutable, a bean changed after being
     * put in a HashSet or used as a HashMap key is no longer found there.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $resinsid = getResinsid();
        // Example: with resinsid null, result becomes 1 * 59 + 43 = 102; if commonuuid were also
        // null, the next step gives 102 * 59 + 43 = 6061.
        result = result * 59 + (($resinsid == null) ? 43 : $resinsid.hashCode());
        Object $commonuuid = getCommonuuid();
        result = result * 59 + (($commonuuid == null) ? 43 : $commonuuid.hashCode());
        Object $uuid = getUuid();
        result = result * 59 + (($uuid == null) ? 43 : $uuid.hashCode());
        Object $showName = getShowName();
        result = result * 59 + (($showName == null) ? 43 : $showName.hashCode());
        Object $ringType = getRingType();
        result = result * 59 + (($ringType == null) ? 43 : $ringType.hashCode());
        Object $bandwidth = getBandwidth();
        result = result * 59 + (($bandwidth == null) ? 43 : $bandwidth.hashCode());
        Object $ringInnerType = getRingInnerType();
        result = result * 59 + (($ringInnerType == null) ? 43 : $ringInnerType.hashCode());
        Object $domainType = getDomainType();
        result = result * 59 + (($domainType == null) ? 43 : $domainType.hashCode());
        Object $dsrcResID = getDsrcResID();
        result = result * 59 + (($dsrcResID == null) ? 43 : $dsrcResID.hashCode());
        Object $dsrcID = getDsrcID();
        result = result * 59 + (($dsrcID == null) ? 43 : $dsrcID.hashCode());
        // Int fields add their value directly, so ismonitored at its default of 1 adds 1 after the
        // multiply.
        result = result * 59 + getIsmonitored();
        result = result * 59 + getRingTypeNO();
        Object $ringAllDevList = getRingAllDevList();
        result = result * 59 + (($ringAllDevList == null) ? 43 : $ringAllDevList.hashCode());
        Object $ringCapacityType = getRingCapacityType();
        result = result * 59 + (($ringCapacityType == null) ? 43 : $ringCapacityType.hashCode());
        result = result * 59 + getNecount();
        Object $area1 = getArea1();
        result = result * 59 + (($area1 == null) ? 43 : $area1.hashCode());
        Object $area2 = getArea2();
        result = result * 59 + (($area2 == null) ? 43 : $area2.hashCode());
        Object $area3 = getArea3();
        result = result * 59 + (($area3 == null) ? 43 : $area3.hashCode());
        result = result * 59 + getIsCityResource();
        Object $ringDevListener = getRingDevListener();
        result = result * 59 + (($ringDevListener == null) ? 43 : $ringDevListener.hashCode());
        result = result * 59 + getChildRingCount();
        Object $numberOfLTEServer = getNumberOfLTEServer();
        result = result * 59 + (($numberOfLTEServer == null) ? 43 : $numberOfLTEServer.hashCode());
        Object $accessToLTESite = getAccessToLTESite();
        result = result * 59 + (($accessToLTESite == null) ? 43 : $accessToLTESite.hashCode());
        Object $aliasName = getAliasName();
        result = result * 59 + (($aliasName == null) ? 43 : $aliasName.hashCode());
        Object $subnetName = getSubnetName();
        result = result * 59 + (($subnetName == null) ? 43 : $subnetName.hashCode());
        result = result * 59 + getRingBuildType();
        Object $generateType = getGenerateType();
        result = result * 59 + (($generateType == null) ? 43 : $generateType.hashCode());
        Object $ringAllDevIDList = getRingAllDevIDList();
        result = result * 59 + (($ringAllDevIDList == null) ? 43 : $ringAllDevIDList.hashCode());
        // int arithmetic wraps on overflow without error, so after this many steps the result may
        // be negative; what matters is only that equal beans produce equal results.
        return result;
    }
}
