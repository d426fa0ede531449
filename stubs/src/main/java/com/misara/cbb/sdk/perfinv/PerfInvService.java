/*
 * Stand-in for the CBB SDK's inventory query and update service: answers from and writes to the in-memory inventory
 * store (filter = AND of prop = value / prop in list / like with %, selected properties, order, data-source ids,
 * paging).
 */
package com.misara.cbb.sdk.perfinv;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.inventory.InvQueries;
import stubs.inventory.InventoryStore;

public final class PerfInvService {
    private PerfInvService() {
    }

    public static PerfInvDatas queryInventory(String resType, Map<String, ?> filter, List<String> props,
        List<String> orderBy, String order) throws ServiceException {
        return queryInventory(resType, 0, 1, filter, props, orderBy, order, null, null);
    }

    /** As the analysis-inventory CBB's PerfInvService answers (one page of pageSize rows, pageNo from 1). */
    public static PerfInvDatas queryInventory(String resType, int pageSize, int pageNo, Map<String, ?> filter,
        List<String> props, List<String> orderBy, String order, List<String> dsrcIds, List<String> solutionTypes)
        throws ServiceException {
        com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas page = com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService
            .queryInventory(resType, pageSize, pageNo, filter, props, orderBy, order, dsrcIds, solutionTypes);
        PerfInvDatas datas = new PerfInvDatas();
        datas.setDatas(page.getDatas());
        datas.setTotalCount(page.getTotalCount());
        return datas;
    }

    /** Merges each row into the stored row of the same key; a row without res_ins_id takes its map key as one. */
    public static void updateInventory(String resType, Map<String, Map<String, Object>> rows)
        throws ServiceException {
        if (resType == null || resType.isEmpty() || rows == null) {
            throw new ServiceException("resType or rows missing");
        }
        String type = InvQueries.storeType(resType);
        for (Map.Entry<String, Map<String, Object>> entry : rows.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>(entry.getValue());
            if (InventoryStore.keyOf(row) == null) {
                row.put("res_ins_id", entry.getKey());
            }
            InventoryStore.get().upsert(type, row);
        }
    }
}
