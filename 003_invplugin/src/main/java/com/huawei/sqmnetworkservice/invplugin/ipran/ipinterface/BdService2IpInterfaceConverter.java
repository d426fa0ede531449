/*
 * Reuses the EVPN-to-IP-interface conversion for BD_SERVICE sources, registered for UPDATE only,
 * so only the serviceName of IP interfaces bound to the service's SAPs is rewritten.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface;

import com.google.common.collect.ImmutableSet;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType1;

public class BdService2IpInterfaceConverter extends Evpn2IpInterfaceConverter {
    public BdService2IpInterfaceConverter() {
        super(EnumRssResType1.BD_SERVICE, EnumAnlyResType.IPInterface, ImmutableSet.of(EnumChangeType.UPDATE));
    }
}
