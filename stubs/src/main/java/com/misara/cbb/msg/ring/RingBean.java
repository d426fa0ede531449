/*
 * Stand-in for the ring CBB message bean of one ring (com.misara.cbb.msg.ring.RingBean): what the ring
 * calculation finds and commits (names, types, NEs and ports on the ring, links, parent and child rings).
 * Equality is identity: instances are kept in hash sets and maps and changed while there.
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.misara.cbb.msg.ring.dao.InvLinkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RingBean {
    private String ringName;
    private String ringType;
    private String ringInnerType;
    private String ringNO;
    private String domainType;
    private String dsrcID;
    private String dsrcResID;
    private String uuid;
    private String commonuuid;
    private String bindWidth;
    private String ringCapacityType;
    private String generateType;
    private String numberOfLTEServer;
    private String accessToLTESite;
    private String aliasName = "";
    private String area1 = "";
    private String area2 = "";
    private String area3 = "";
    private String ringDevListener = "";
    private String ringAllDevList = "";
    private String ringAllDevIDList = "";
    private String subNetName = "";
    private double level;
    private int neCount;
    private int ringBuildType;
    private int ringTypeNO;
    private Map<String, Boolean> ringNes = new HashMap<>();
    private Map<String, Boolean> ringPorts = new HashMap<>();
    private Set<InvLinkBean> linkSet = new HashSet<>();
    private Set<String> l2linkIds = new HashSet<>();
    private Set<String> childRingSet = new HashSet<>();
    private Set<String> pRingSet = new HashSet<>();
    private List<String> crossRingLinks = new ArrayList<>();
    private List<String> csgNes = new ArrayList<>();

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingType() {
        return ringType;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public String getRingInnerType() {
        return ringInnerType;
    }

    public void setRingInnerType(String ringInnerType) {
        this.ringInnerType = ringInnerType;
    }

    public String getRingNO() {
        return ringNO;
    }

    public void setRingNO(String ringNO) {
        this.ringNO = ringNO;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getDsrcID() {
        return dsrcID;
    }

    public void setDsrcID(String dsrcID) {
        this.dsrcID = dsrcID;
    }

    public String getDsrcResID() {
        return dsrcResID;
    }

    public void setDsrcResID(String dsrcResID) {
        this.dsrcResID = dsrcResID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCommonuuid() {
        return commonuuid;
    }

    public void setCommonuuid(String commonuuid) {
        this.commonuuid = commonuuid;
    }

    public String getBindWidth() {
        return bindWidth;
    }

    public void setBindWidth(String bindWidth) {
        this.bindWidth = bindWidth;
    }

    public String getRingCapacityType() {
        return ringCapacityType;
    }

    public void setRingCapacityType(String ringCapacityType) {
        this.ringCapacityType = ringCapacityType;
    }

    public String getGenerateType() {
        return generateType;
    }

    public void setGenerateType(String generateType) {
        this.generateType = generateType;
    }

    public String getNumberOfLTEServer() {
        return numberOfLTEServer;
    }

    public String getAccessToLTESite() {
        return accessToLTESite;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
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

    public String getRingDevListener() {
        return ringDevListener;
    }

    public void setRingDevListener(String ringDevListener) {
        this.ringDevListener = ringDevListener;
    }

    public String getRingAllDevList() {
        return ringAllDevList;
    }

    public void setRingAllDevList(String ringAllDevList) {
        this.ringAllDevList = ringAllDevList;
    }

    public String getRingAllDevIDList() {
        return ringAllDevIDList;
    }

    public void setRingAllDevIDList(String ringAllDevIDList) {
        this.ringAllDevIDList = ringAllDevIDList;
    }

    public String getSubNetName() {
        return subNetName;
    }

    public void setSubNetName(String subNetName) {
        this.subNetName = subNetName;
    }

    public double getLevel() {
        return level;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public int getNeCount() {
        return neCount;
    }

    public void setNeCount(int neCount) {
        this.neCount = neCount;
    }

    public int getRingBuildType() {
        return ringBuildType;
    }

    public void setRingBuildType(int ringBuildType) {
        this.ringBuildType = ringBuildType;
    }

    public int getRingTypeNO() {
        return ringTypeNO;
    }

    public void setRingTypeNO(int ringTypeNO) {
        this.ringTypeNO = ringTypeNO;
    }

    public Map<String, Boolean> getRingNes() {
        return ringNes;
    }

    public void setRingNes(Map<String, Boolean> ringNes) {
        this.ringNes = ringNes;
    }

    public Map<String, Boolean> getRingPorts() {
        return ringPorts;
    }

    public void setRingPorts(Map<String, Boolean> ringPorts) {
        this.ringPorts = ringPorts;
    }

    public Set<InvLinkBean> getLinkSet() {
        return linkSet;
    }

    public void setLinkSet(Set<InvLinkBean> linkSet) {
        this.linkSet = linkSet;
    }

    public Set<String> getL2linkIds() {
        return l2linkIds;
    }

    public void setL2linkIds(Set<String> l2linkIds) {
        this.l2linkIds = l2linkIds;
    }

    public Set<String> getChildRingSet() {
        return childRingSet;
    }

    public void setChildRingSet(Set<String> childRingSet) {
        this.childRingSet = childRingSet;
    }

    public Set<String> getPRingSet() {
        return pRingSet;
    }

    public void setPRingSet(Set<String> pRingSet) {
        this.pRingSet = pRingSet;
    }

    public List<String> getCrossRingLinks() {
        return crossRingLinks;
    }

    public List<String> getCsgNes() {
        return csgNes;
    }

    public void setCsgNes(List<String> csgNes) {
        this.csgNes = csgNes;
    }
}
