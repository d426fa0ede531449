/*
 * Holds the single SCAN-sourced type InfVlan, built under InvModelSource.SCAN from the constant
 * name. EnumAnlyResType has a constant of the same name under the ANLY source.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumScanResType
 */
public enum EnumScanResType implements EnumResType {
    InfVlan;
    
    private InvResType resType;
    
    EnumScanResType() {
        resType = new InvResType(InvModelSource.SCAN, this.toString());
    }
    
    
    @Override
    public InvResType getResType() {
        return resType;
    }
}
