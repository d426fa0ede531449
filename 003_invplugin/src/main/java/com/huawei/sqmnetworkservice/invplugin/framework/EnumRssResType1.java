/*
 * RSS-sourced resource types named by explicit strings. FIXED_NETWORK_LINK gives the same source
 * and name as FixedNetworkLink in EnumRssResType.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumRssResType1
 */
public enum EnumRssResType1 implements EnumResType {
    BD_SERVICE("BDService"), VPWS("VPWS"), FIXED_NETWORK_LINK("FixedNetworkLink"), SUBNET("Subnet");

    private InvResType resType;

    EnumRssResType1(String name) {
        resType = new InvResType(InvModelSource.RSS, name);
    }

    @Override
    public InvResType getResType() {
        return resType;
    }

}
