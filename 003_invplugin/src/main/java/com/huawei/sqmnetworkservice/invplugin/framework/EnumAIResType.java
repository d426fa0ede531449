/*
 * Lists AI-sourced resource types, each building an InvResType under InvModelSource.AI named
 * exactly as the constant. Unlike the sibling enums, it does not implement EnumResType.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumAIResType
 */
public enum EnumAIResType {
    IPLink,
    Card,
    XQosIfQueue,
    CBQosInterfaceCar;
    
    private InvResType resType;
    
    EnumAIResType() {
        resType = new InvResType(InvModelSource.AI, this.toString());
    }
    
    public InvResType getResType() {
        return resType;
    }
    
}
