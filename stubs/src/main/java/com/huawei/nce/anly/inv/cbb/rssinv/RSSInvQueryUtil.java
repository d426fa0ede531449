/*
 * Stand-in for the analysis-inventory CBB's RSS resource queries: resources of an RSS type and RSS relations (kept
 * under their relation name, columns source_Instance_Id / target_Instance_Id / target_Instance_Type) answered from
 * the in-memory inventory store. Filters are {property: value or list of values}, all of which must hold; native ids
 * are stored without the EMS prefix, so the FDN typing of properties does not change a query. Gremlin walks of the
 * form g.V(ids).hasLabel('T').outE()|inE().has('relationName', 'R')... answer one row per edge: the far vertex's
 * properties (from the type "dstResType", at least its resId) plus "T.resId" of the vertex asked for.
 */
package com.huawei.nce.anly.inv.cbb.rssinv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.huawei.nce.anly.inv.cbb.model.GremlinRequest;

import stubs.inventory.InvQueries;
import stubs.inventory.InventoryStore;

public final class RSSInvQueryUtil {
    private static final Pattern GREMLIN = Pattern.compile(
        "g\\.V\\(ids\\)\\.hasLabel\\('([^']*)'\\)\\.(outE|inE)\\(\\)\\.has\\('relationName',\\s*'([^']*)'\\).*");

    private RSSInvQueryUtil() {
    }

    public static List<Map<String, Object>> getResourceFromRSS(String resType, List<String> props,
        Map<String, ?> filter) {
        return query(resType, props, filter, 0);
    }

    public static List<Map<String, Object>> getResourceFromRSS(String resType, List<String> props,
        Map<String, ?> filter, int limit) {
        return query(resType, props, filter, 0);
    }

    public static List<Map<String, Object>> getResourceFromRSS(String resType, List<String> props,
        Map<String, ?> filter, Map<String, String> fdnTypes) {
        return query(resType, props, filter, 0);
    }

    public static List<Map<String, Object>> getResourceFromRSSByPost(String resType, List<String> props,
        Map<String, ?> filter, Map<String, String> fdnTypes) {
        return query(resType, props, filter, 0);
    }

    public static List<Map<String, Object>> getResourceFromRSSByPost(String resType, List<String> props,
        Map<String, ?> filter, int pageSize, Map<String, String> fdnTypes) {
        return query(resType, props, filter, 0);
    }

    /** Every row of the type that meets the filter (limit 0 = no limit), with only the given properties. */
    static List<Map<String, Object>> query(String resType, List<String> props, Map<String, ?> filter, int limit) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : InventoryStore.get().query(InvQueries.storeType(resType), filter).values()) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.add(InvQueries.select(row, props));
        }
        return result;
    }

    /** The rows of an RSS relation that meet the filter. */
    public static List<Map<String, Object>> getRelationFromRSS(String relationName, Map<String, ?> filter) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> rel : InventoryStore.get().relations(relationName)) {
            if (InventoryStore.matches(rel, filter)) {
                result.add(rel);
            }
        }
        return result;
    }

    public static List<Map<String, Object>> getResourceByPostGremlin(Map<String, String> relResTypes,
        GremlinRequest request, Map<String, ?> extra) {
        Matcher matcher = GREMLIN.matcher(request.getScript() == null ? "" : request.getScript().trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("gremlin script not understood by the stand-in: " + request.getScript());
        }
        String label = matcher.group(1);
        boolean out = "outE".equals(matcher.group(2));
        String relationName = matcher.group(3);
        Object idsParam = request.getParams() == null ? null : request.getParams().get("ids");
        List<String> ids = new ArrayList<>();
        if (idsParam instanceof Collection) {
            ((Collection<?>) idsParam).forEach(id -> ids.add(String.valueOf(id)));
        } else if (idsParam != null) {
            ids.add(String.valueOf(idsParam));
        }
        String farType = relResTypes == null ? null : relResTypes.get("dstResType");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> rel : InventoryStore.get().relations(relationName)) {
            String near = String.valueOf(InventoryStore.value(rel, out ? "source_Instance_Id" : "target_Instance_Id"));
            if (!ids.contains(near)) {
                continue;
            }
            Object far = InventoryStore.value(rel, out ? "target_Instance_Id" : "source_Instance_Id");
            Map<String, Object> row = new LinkedHashMap<>();
            if (farType != null) {
                Map<String, Object> filter = new LinkedHashMap<>();
                filter.put("resId", far);
                InventoryStore.get().query(InvQueries.storeType(farType), filter).values().stream().findFirst()
                    .ifPresent(row::putAll);
            }
            row.put("resId", far);
            row.put(label + ".resId", near);
            result.add(row);
        }
        return result;
    }
}
