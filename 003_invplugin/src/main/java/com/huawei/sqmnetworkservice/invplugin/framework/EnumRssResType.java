/*
 * Lists RSS-sourced resource types. Each builds an InvResType under InvModelSource.RSS named by
 * the constant itself through toString, so constant names must match the type names exactly.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumRssResType
 */
public enum EnumRssResType implements EnumResType {
    EVI,FixedNetworkElement,FixedNetworkLTP,IPLink,FixedNetworkLink,TunnelHop,L3VPN,PWE3Trail,
    EVPN,VPLS,ServiceAccessPoint,VRF,IGPLink,PW,PWTrail,TunnelTrail,NetworkControllDomain;
    
    private InvResType resType;
    
    EnumRssResType() {
        resType = new InvResType(InvModelSource.RSS, this.toString());
    }
    
    @Override
    public InvResType getResType() {
        return resType;
    }
}
