/*
 * Reuses the inherited Evpn2IpInterfaceConverter logic with VPWS (from EnumRssResType1) as the
 * source and IPInterface as the target, passing a change-type set that holds only UPDATE.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType1;

/**
 * VPWS转换器
 */
public class Vpws2IpInterfaceConverter extends Evpn2IpInterfaceConverter {
    /**
     * Vpws2IpInterfaceConverter
     */
    public Vpws2IpInterfaceConverter() {
        super(EnumRssResType1.VPWS, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.UPDATE));
    }
}
