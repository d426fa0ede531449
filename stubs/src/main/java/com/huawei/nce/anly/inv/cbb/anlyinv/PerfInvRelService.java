/*
 * Stand-in for the analysis-inventory CBB's relation query service: relations of a source type from the in-memory
 * store, restricted by source ids, destination ids, destination type and data-source ids (null or empty = any).
 */
package com.huawei.nce.anly.inv.cbb.anlyinv;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.inventory.InvQueries;
import stubs.inventory.InventoryStore;

public final class PerfInvRelService {
    private PerfInvRelService() {
    }

    public static PerfInvRelDatas queryInvRel(String resType, List<String> srcIds, List<String> dstIds,
        String dstResType, List<String> dsrcIds) throws ServiceException {
        if (resType == null || resType.isEmpty()) {
            throw new ServiceException("resType is empty");
        }
        String srcType = InvQueries.storeType(resType);
        Map<String, Map<String, Object>> datas = new LinkedHashMap<>();
        int index = 0;
        for (Map<String, Object> rel : InventoryStore.get().relations(srcType, srcIds, dstIds, dstResType)) {
            if (dsrcIds != null && !dsrcIds.isEmpty()
                && !dsrcIds.contains(String.valueOf(InventoryStore.value(rel, "DSRCID")))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            rel.forEach((name, value) -> row.put(name.toLowerCase(Locale.ROOT), value));
            datas.put(srcType + "_" + index++, row);
        }
        PerfInvRelDatas result = new PerfInvRelDatas();
        result.setDatas(datas);
        return result;
    }
}
