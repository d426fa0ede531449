package com.huawei.nce.inv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.huawei.nce.inv.selfgenerateinv.evpnlink.EvpnLinkIncrSync;

import stubs.inventory.InventoryStore;

/**
 * The 15-minute EVPN link sync (what EvpnLinkSchedulerJob runs) takes the EVPN link ids PMS reports changed in
 * the last 15 minutes, the links from the EVPN link stand-in, and sends them as one "add" to NCE_Anly_Inv_Raw.
 */
class EvpnLinkSyncTest {
    @BeforeAll
    static void seed() throws Exception {
        InvSyncTestData.seed();
    }

    @Test
    void changedLinksAreSentWithTheEmsPrefix() throws Exception {
        InventoryStore.get().upsert("PMS_7015", Map.of("resId", "EMS1,EVPN=BJ-1"));
        InventoryStore.get().upsert("PMS_7015", Map.of("resId", "EMS1,EVPN=BJ-2"));
        String taskId = UUID.randomUUID().toString();
        new EvpnLinkIncrSync(taskId).run();
        assertTrue(InvSyncTestData.waitFor(() -> {
            try {
                return !InvSyncTestData.messages("IPRAN.EVPNLink", taskId).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 10000), "no EVPNLink message");
        List<Map<String, Object>> links = InvSyncTestData.rows(InvSyncTestData.messages("IPRAN.EVPNLink", taskId), "add");
        // the link changed long ago (changeTime 1000) is not in the window
        assertEquals(2, links.size(), links.toString());
        Map<String, Object> link = InvSyncTestData.row(links, "EVPN-Mobile-BJ-1");
        assertEquals("EMS1,EVPN=BJ-1", link.get("evpnResId"));
        assertEquals("EMS1,IF=1-5", link.get("srcIfmFdn"));
        assertNotNull(link.get("resId"));
    }
}
