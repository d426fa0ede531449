/*
 * Maps AI-sourced resource types to explicit names, building each InvResType under
 * InvModelSource.AI from the given string rather than from the constant name.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumAIResTypeTemp
 */
public enum EnumAIResTypeTemp implements EnumResType {
    
    DISCRETELINK("DiscreteLink"),
    FRAME("Frame"),
    IP_OPTICAL_PORT("IpOpticalPort"),
    
    INTERFACE_VLAN("InterfaceVlan");

    
    private InvResType resType;
    
    private String name;
    
    EnumAIResTypeTemp(String name) {
        this.name = name;
        resType = new InvResType(InvModelSource.AI, this.name);
    }
    
    /**
     * Returns the name held in the InvResType, which is the string given to the constant.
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
