/*
 * Mutable data holder for one row of the interface export: an interface with its NE and the ring
 * it belongs to. The ring is described by name, alias, three area fields, bandwidth and type, and
 * lists of these are built by the interface query step and passed to ExportFileImpl.exportFile.
 */
package com.huawei.nce.ring.export;

/**
 * interface关联环网信息输出。
 */
public class InterfaceRelRingBean {
    /**
     * Every field is a plain string with no validation, so a null passed in stays null through the
     * getters.
     */
    private String interfaceName;
    private String interfaceIp;
    private String neName;
    private String neIp;
    /**
     * ringName and aliasRingName are stored separately; nothing here derives one from the other.
     */
    private String ringName;
    private String aliasRingName;
    /**
     * The three area fields are stored side by side, with no ordering enforced between them.
     */
    private String ringArea1;
    private String ringArea2;
    private String ringArea3;
    private String ringBandwidth;
    private String ringType;

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getInterfaceIp() {
        return interfaceIp;
    }

    public String getNeName() {
        return neName;
    }

    public String getNeIp() {
        return neIp;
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

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceIp(String interfaceIp) {
        this.interfaceIp = interfaceIp;
    }

    public void setNeName(String neName) {
        this.neName = neName;
    }

    public void setNeIp(String neIp) {
        this.neIp = neIp;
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
     * Takes all 11 fields as String in declaration order. Because every parameter has the same
     * type, swapping two arguments still compiles, so callers must keep this order: interface
     * name, interface IP, NE name, NE IP, ring name, alias, areas 1 to 3, bandwidth, type.
     */
    public InterfaceRelRingBean(String interfaceName, String interfaceIp, String neName, String neIp,
            String ringName, String aliasRingName, String ringArea1, String ringArea2, String ringArea3, String ringBandwidth,
            String ringType) {
        this.interfaceName = interfaceName;
        this.interfaceIp = interfaceIp;
        this.neName = neName;
        this.neIp = neIp;
        this.ringName = ringName;
        this.aliasRingName = aliasRingName;
        this.ringArea1 = ringArea1;
        this.ringArea2 = ringArea2;
        this.ringArea3 = ringArea3;
        this.ringBandwidth = ringBandwidth;
        this.ringType = ringType;
    }
}
