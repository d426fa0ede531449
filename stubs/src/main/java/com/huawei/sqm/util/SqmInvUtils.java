/*
 * Stand-in for the SQM inventory writer: adds and deletes SQM (GP) inventory rows in the in-memory inventory store.
 */
package com.huawei.sqm.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.inventory.InvQueries;
import stubs.inventory.InventoryStore;

public final class SqmInvUtils {
    private SqmInvUtils() {
    }

    /** Adds (or merges) the rows; false when a row has no res_ins_id, uuid or resId. */
    public static boolean addGpInvForSQM(String resType, List<Map<String, Object>> rows) {
        if (rows == null) {
            return false;
        }
        String type = InvQueries.storeType(resType);
        for (Map<String, Object> row : rows) {
            if (InventoryStore.keyOf(row) == null) {
                return false;
            }
        }
        rows.forEach(row -> InventoryStore.get().upsert(type, row));
        return true;
    }

    /** Deletes the rows whose dsrcResID (the resource's FDN) or row key is one of the ids. */
    public static void deleteGpInvForSQM(String resType, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String type = InvQueries.storeType(resType);
        List<String> keys = new ArrayList<>();
        InventoryStore.get().rows(type).forEach((key, row) -> {
            if (ids.contains(key) || ids.contains(String.valueOf(InventoryStore.value(row, "dsrcResID")))) {
                keys.add(key);
            }
        });
        InventoryStore.get().delete(type, keys);
    }
}
