package com.huawei.sqmnetworkservice.invplugin.ipran;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stubs.inventory.InventoryStore;

/**
 * The part behind the licence check of DiscreteLinkChgHandler's add (the licence server refuses it through the host
 * example): the far ends that InvBuilder's inventory maps and the handler's lookup give on the link example seed.
 */
class DiscreteLinkFarEndTest {
    @SuppressWarnings("unchecked")
    @Test
    void farEndsByAddressOrMacAndPort() throws Exception {
        InventoryStore.get().loadSeeds("classpath:invplugin-example/link-seed.json");
        DiscreteLinkChgHandler handler = new DiscreteLinkChgHandler();
        InvBuilder builder = new InvBuilder(handler).invoke();
        // the handler's far-end lookup is private and only the licensed add reaches it
        Method endData = DiscreteLinkChgHandler.class.getDeclaredMethod("getEndData", String.class, String.class,
            Map.class, Map.class, Map.class);
        endData.setAccessible(true);
        Map<String, Map<String, Object>> ends = new HashMap<>();
        for (String[] link : new String[][] {{"00-11-22-33-44-55,10.9.0.1", ""},
            {"00-11-22-33-44-66,10.2.2.2", "1/0/1"}, {"00-11-22-33-44-77,10.3.3.3", "2/0/1"},
            {"00-11-22-33-44-88", "2/0/1"}}) {
            ends.put(link[0], ((List<Map<String, Object>>) endData.invoke(handler, link[0], link[1],
                builder.getIpInterfaceData(), builder.getNeData(), builder.getNodebData())).get(0));
        }
        // NodeB by its management address: no interface
        assertEquals("901", ends.get("00-11-22-33-44-55,10.9.0.1").get("zEndDeviceID"));
        assertNull(ends.get("00-11-22-33-44-55,10.9.0.1").get("zEndInterfaceID"));
        // IP NE: the interface at slot/subslot/port 1/0/1 (PP third part), not 1/0/2
        assertEquals("203", ends.get("00-11-22-33-44-66,10.2.2.2").get("zEndInterfaceID"));
        // RTN NE: the Ethernet port at slot 2, PP fourth part 1; by its address or, without one, by its MAC
        assertEquals("1001", ends.get("00-11-22-33-44-77,10.3.3.3").get("zEndInterfaceID"));
        assertEquals("103", ends.get("00-11-22-33-44-88").get("zEndDeviceID"));
        assertEquals("1001", ends.get("00-11-22-33-44-88").get("zEndInterfaceID"));
    }
}
