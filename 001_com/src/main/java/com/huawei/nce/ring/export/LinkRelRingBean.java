/*
 * Mutable data holder for one row of the link export: a link between a source and a destination
 * endpoint, plus the ring attributes that the NE and interface beans also carry. Each endpoint is
 * given as an NE name and IP plus an interface name and IP. IP links and layer-2 links are both
 * stored as this type in one list, so code reading that list must check linkType whenever the kind
 * matters.
 */
package com.huawei.nce.ring.export;

/**
 * link关联环网信息输出。
 */
public class LinkRelRingBean {
    private String linkName;
    private String linkType; /* ip或二层链路 */
    /**
     * Source endpoint: NE name and IP, then the interface on that NE. The destination fields below
     * follow the same pattern.
     */
    private String srcNeName;
    private String srcNeIp;
    private String srcInterfaceName;
    private String srcInterfaceIp;
    private String dstNeName;
    private String dstNeIp;
    private String dstInterfaceName;
    private String dstInterfaceIp;

    /**
     * The ring attributes use the same names and order as in NeRelRingBean and
     * InterfaceRelRingBean.
     */
    private String ringName;
    private String aliasRingName;
    private String ringArea1;
    private String ringArea2;
    private String ringArea3;
    private String ringBandwidth;
    private String ringType;

    /**
     * The getters and setters are plain accessors with no checks, and the setters let a row be
     * adjusted after construction.
     */
    public String getLinkName() {
        return linkName;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getSrcNeName() {
        return srcNeName;
    }

    public String getSrcNeIp() {
        return srcNeIp;
    }

    public String getSrcInterfaceName() {
        return srcInterfaceName;
    }

    public String getSrcInterfaceIp() {
        return srcInterfaceIp;
    }

    public String getDstNeName() {
        return dstNeName;
    }

    public String getDstNeIp() {
        return dstNeIp;
    }

    public String getDstInterfaceName() {
        return dstInterfaceName;
    }

    public String getDstInterfaceIp() {
        return dstInterfaceIp;
    }

    public String getRingName() {
        return ringName;
    }

    public String getAliasRingName() {
        return aliasRingName;
    }

    public String getRingArea1() {
        return ringArea1;
    }

    public String getRingArea2() {
        return ringArea2;
    }

    public String getRingArea3() {
        return ringArea3;
    }

    public String getRingBandwidth() {
        return ringBandwidth;
    }

    public String getRingType() {
        return ringType;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setSrcNeName(String srcNeName) {
        this.srcNeName = srcNeName;
    }

    public void setSrcNeIp(String srcNeIp) {
        this.srcNeIp = srcNeIp;
    }

    public void setSrcInterfaceName(String srcInterfaceName) {
        this.srcInterfaceName = srcInterfaceName;
    }

    public void setSrcInterfaceIp(String srcInterfaceIp) {
        this.srcInterfaceIp = srcInterfaceIp;
    }

    public void setDstNeName(String dstNeName) {
        this.dstNeName = dstNeName;
    }

    public void setDstNeIp(String dstNeIp) {
        this.dstNeIp = dstNeIp;
    }

    public void setDstInterfaceName(String dstInterfaceName) {
        this.dstInterfaceName = dstInterfaceName;
    }

    public void setDstInterfaceIp(String dstInterfaceIp) {
        this.dstInterfaceIp = dstInterfaceIp;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setAliasRingName(String aliasRingName) {
        this.aliasRingName = aliasRingName;
    }

    public void setRingArea1(String ringArea1) {
        this.ringArea1 = ringArea1;
    }

    public void setRingArea2(String ringArea2) {
        this.ringArea2 = ringArea2;
    }

    public void setRingArea3(String ringArea3) {
        this.ringArea3 = ringArea3;
    }

    public void setRingBandwidth(String ringBandwidth) {
        this.ringBandwidth = ringBandwidth;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    /**
     * Takes all 17 fields as String in declaration order. Because every parameter is a String, a
     * swapped pair such as source and destination NE IP compiles silently and only shows up as
     * wrong data in the file. The order is: link name, type, source NE name and IP, source
     * interface name and IP, the same four for the destination, then ring name, alias, areas 1 to
     * 3, bandwidth, type.
     */
    public LinkRelRingBean(String linkName, String linkType, String srcNeName,
            String srcNeIp, String srcInterfaceName, String srcInterfaceIp, String dstNeName,
            String dstNeIp, String dstInterfaceName, String dstInterfaceIp, String ringName,
            String aliasRingName, String ringArea1, String ringArea2, String ringArea3, String ringBandwidth,
            String ringType) {
        this.linkName = linkName;
        this.linkType = linkType;
        this.srcNeName = srcNeName;
        this.srcNeIp = srcNeIp;
        this.srcInterfaceName = srcInterfaceName;
        this.srcInterfaceIp = srcInterfaceIp;
        this.dstNeName = dstNeName;
        this.dstNeIp = dstNeIp;
        this.dstInterfaceName = dstInterfaceName;
        this.dstInterfaceIp = dstInterfaceIp;
        this.ringName = ringName;
        this.aliasRingName = aliasRingName;
        this.ringArea1 = ringArea1;
        this.ringArea2 = ringArea2;
        this.ringArea3 = ringArea3;
        this.ringBandwidth = ringBandwidth;
        this.ringType = ringType;
    }
}
