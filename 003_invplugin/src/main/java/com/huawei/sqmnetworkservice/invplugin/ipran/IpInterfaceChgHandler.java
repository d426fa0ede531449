/*
 * Sets up the IPInterface change handler by passing its base class the IPInterface resource type
 * and a fixed list of converters.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.sqmnetworkservice.invplugin.framework.AbstractAppChgHandler;
import com.huawei.sqmnetworkservice.invplugin.framework.CollectorResConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumCollectorResType;
import com.huawei.sqmnetworkservice.invplugin.framework.SingleResConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.BdService2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.City2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.CityPipe2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.Evpn2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.FixedNetworkLink2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.FixedNetworkLtp2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.L3vpn2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.L3vpnService2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.LocationPipe2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.Ne2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.Pwe3Trail2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.QosProfile2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.Sap2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.Vpls2IpInterfaceConverter;
import com.huawei.sqmnetworkservice.invplugin.ipran.ipinterface.Vpws2IpInterfaceConverter;

import java.util.Arrays;

/**
 * All behaviour comes from AbstractAppChgHandler; this class only supplies the resource type and
 * converters.
 */
public class IpInterfaceChgHandler extends AbstractAppChgHandler {
    public IpInterfaceChgHandler() {
        // The list holds 18 converters. Fifteen of them are dedicated classes named for the
        // resource they convert from. The other three are CollectorResConverter instances, each
        // mapping one collector type (ROUTER_SWITCH_INTERFACE, R53018 or PTN_6900_INTERFACE) to
        // IPInterface. Adding a source means adding its converter to this array.
        super(EnumAnlyResType.IPInterface.getResType(), Arrays.asList(new SingleResConverter[]{new FixedNetworkLtp2IpInterfaceConverter(),
                new FixedNetworkLink2IpInterfaceConverter(), new Pwe3Trail2IpInterfaceConverter(),
                new L3vpn2IpInterfaceConverter(), new L3vpnService2IpInterfaceConverter(), new Evpn2IpInterfaceConverter(),
                new BdService2IpInterfaceConverter(), new Vpws2IpInterfaceConverter(), new Vpls2IpInterfaceConverter(),
                new Sap2IpInterfaceConverter(), new City2IpInterfaceConverter(), new CityPipe2IpInterfaceConverter(),
                new LocationPipe2IpInterfaceConverter(), new QosProfile2IpInterfaceConverter(),
                new Ne2IpInterfaceConverter(), new CollectorResConverter(EnumCollectorResType.ROUTER_SWITCH_INTERFACE, EnumAnlyResType.IPInterface),
                new CollectorResConverter(EnumCollectorResType.R53018, EnumAnlyResType.IPInterface),
                    new CollectorResConverter(EnumCollectorResType.PTN_6900_INTERFACE, EnumAnlyResType.IPInterface)}));
    }
}
