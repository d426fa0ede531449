package com.huawei.nce.inv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.huawei.nce.inv.selfgenerateinv.PeLinkAllSyncTask;
import com.huawei.nce.inv.selfgenerateinv.PeLinkIncrSyncTask;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;

import stubs.inventory.InventoryStore;

/**
 * The daily PELink reconcile and the 15-minute incremental sync (their scheduled entries in the running service)
 * take the PE link ids from the PMS stand-in, the links from the PE-link stand-in and write the SQM PELink rows.
 */
class PeLinkSyncTest {
    @BeforeAll
    static void seed() throws Exception {
        InvSyncTestData.seed();
    }

    private static Map<String, Object> peLink(String fdn) {
        return InventoryStore.get().rows("PELink").values().stream()
            .filter(row -> fdn.equals(row.get("dsrcResID"))).findFirst().orElse(null);
    }

    @Test
    void fullThenIncrementalSync() throws Exception {
        SpringContextUtils.getContext().getBean(PeLinkAllSyncTask.class).execute();
        Map<String, Object> bank = peLink("PELINK=XA-1");
        assertNotNull(bank, InventoryStore.get().rows("PELink").toString());
        assertEquals("eth-1-1", bank.get("aEndInterfaceID"));
        assertEquals("vrf-bank-2", bank.get("zEndVrf"));
        assertEquals("CSG-1", bank.get("aEndDeviceName"));
        // an end resolved as an Ethernet port takes that port's name
        assertEquals("GE0/1/1", bank.get("aEndInterfaceName"));
        assertEquals("Xian", bank.get("area2"));
        assertEquals("~~16384~~PELINK=XA-1@@16384@@", bank.get("commonuuid"));
        assertEquals("Vlanif200", peLink("PELINK=BJ-1").get("aEndInterfaceName"));
        // a link whose Z end is unknown to SQM is left out; the SQM link PMS no longer reports is deleted
        assertNull(peLink("PELINK=XA-2"));
        assertNull(peLink("PELINK=GONE"));

        // the incremental sync adds the links PMS reports changed in the last 15 minutes
        InventoryStore.get().delete("PELink", List.of(String.valueOf(bank.get("res_ins_id"))));
        InventoryStore.get().upsert("PMS_1044", Map.of("resId", "PELINK=XA-1"));
        Method incremental = PeLinkIncrSyncTask.class.getDeclaredMethod("execute");
        incremental.setAccessible(true);
        incremental.invoke(SpringContextUtils.getContext().getBean(PeLinkIncrSyncTask.class));
        assertEquals(bank.get("res_ins_id"), peLink("PELINK=XA-1").get("res_ins_id"));
    }
}
