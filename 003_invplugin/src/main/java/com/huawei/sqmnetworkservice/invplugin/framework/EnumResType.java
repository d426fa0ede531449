/*
 * Common contract that lets conversion code accept any resource type enum that yields an
 * InvResType.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumResType
 */
public interface EnumResType {
    
    InvResType getResType();
    
}
