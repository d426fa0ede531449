/*
 * Lists ANLY-sourced resource types whose InvResType name is the constant name itself, through
 * toString. Renaming a constant therefore changes the type name it produces. Implementing
 * EnumResType lets these constants be passed wherever any resource type enum is accepted.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumAnlyResType
 */
public enum EnumAnlyResType implements EnumResType {
    NE,IP_NE,IPInterface,Frame,CP,IP_TunnelHop,IPLink,L3VPNService,L2Link,EthernetPort,qos_profile,LocationPipe,City,
    CityPipe,IGPLink,VRF,PW,PWE3Service,PWTrail,VPLSService,TunnelTrail,Site,PWXC,CustomerPipe,EVPNService,InfVlan,
    CBQosInterfaceCar,EVPNLink,Subnet;
    
    private InvResType resType;
    
    EnumAnlyResType() {
        resType = new InvResType(InvModelSource.ANLY, this.toString());
    }
    
    
    public String getResTypeName() {
        return getResType().getResType();
    }

    @Override
    public InvResType getResType() {
        return resType;
    }
    
}
