/*
 * Stand-in for the analysis-inventory CBB's RSS POST query: the request's simple conditions (any of them may hold:
 * name operator value) select the rows of the type, answered with the request's properties, ordered by its orders and
 * cut to its limit.
 */
package com.huawei.nce.anly.inv.cbb.rssinv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.huawei.nce.anly.inv.cbb.model.AttributeExpress;
import com.huawei.nce.anly.inv.cbb.model.RSSInvRequest;

import stubs.inventory.InvQueries;
import stubs.inventory.InventoryStore;

public final class RSSInvQueryProxy {
    private RSSInvQueryProxy() {
    }

    public static List<Map<String, Object>> getResourceFromRSSByPost(String resType, RSSInvRequest request) {
        List<AttributeExpress> simple = request.getCondition() == null || request.getCondition().getFilter() == null
            ? new ArrayList<>() : request.getCondition().getFilter().getSimple();
        Map<String, Map<String, Object>> hits = new LinkedHashMap<>();
        InventoryStore.get().rows(InvQueries.storeType(resType)).forEach((key, row) -> {
            boolean hit = simple == null || simple.isEmpty();
            for (AttributeExpress express : simple == null ? new ArrayList<AttributeExpress>() : simple) {
                hit |= InvQueries.condition(row, express.getName(), express.getOperator(), express.getValue());
            }
            if (hit) {
                hits.put(key, row);
            }
        });
        List<String> orderBy = new ArrayList<>();
        String order = "asc";
        if (request.getOrders() != null) {
            for (Map<String, Object> one : request.getOrders()) {
                if (one.get("field") != null) {
                    orderBy.add(String.valueOf(one.get("field")));
                    order = "false".equals(String.valueOf(one.get("asc"))) ? "desc" : "asc";
                }
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : InvQueries.sort(hits, orderBy, order)) {
            if (request.getLimit() > 0 && result.size() >= request.getLimit()) {
                break;
            }
            result.add(InvQueries.select(entry.getValue(), request.getProperties()));
        }
        return result;
    }
}
