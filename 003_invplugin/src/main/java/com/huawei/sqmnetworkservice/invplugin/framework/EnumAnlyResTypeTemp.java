/*
 * ANLY-sourced resource types given by explicit name strings, each building an InvResType under
 * InvModelSource.ANLY from that string, so the constant name never reaches the type.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumAnlyResTypeTemp
 */
public enum EnumAnlyResTypeTemp implements EnumResType {
    
    NODEB("Nodeb"),
    DISCRETELINK("DiscreteLink"),
    TETUNNEL("TETUNNEL"),
    SRPOLICY("SRPolicy"),
    RING("Ring"),
    RING_PIPE("RingPipe"),
    IP_CP("IP_CP"),
    /**
     * LOCATION_PIPE, SUBNET and IGP_LINK give the same model source and name as LocationPipe,
     * Subnet and IGPLink in EnumAnlyResType.
     */
    LOCATION_PIPE("LocationPipe"),
    PTN_PW("PTN_PW"),
    IGPLINKQUEUE("IGPLinkQueue"),
    IP_OPTICAL_PORT("IpOpticalPort"),
    SUBNET("Subnet"),
    RADIO_LINK("RadioLink"),
    IF_PORT("IFPort"),
    SDN_IP_LINK("SDNIPLink"),
    IGP_LINK("IGPLink"),

    INTERFACE_VLAN("InterfaceVlan");
    
    private InvResType resType;
    
    private String name;
    
    EnumAnlyResTypeTemp(String name) {
        this.name = name;
        resType = new InvResType(InvModelSource.ANLY, this.name);
    }
    
    /**
     * Returns the name held in the InvResType, which is the string passed to the constant.
     */
    public String getResTypeName() {
        return getResType().getResType();
    }
    
    @Override
    public InvResType getResType() {
        return resType;
    }
    
    public String getName() {
        return name;
    }
    
}
