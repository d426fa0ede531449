/*
 * Stand-in for the analysis-inventory CBB's RSS resource queries: resources of an RSS type and RSS relations (kept
 * under their relation name, columns source_Instance_Id / target_Instance_Id / target_Instance_Type) answered from
 * the in-memory inventory store. Filters are {property: value or list of values}, all of which must hold; native ids
 * are stored without the EMS prefix. Gremlin walks of the
 * form g.V(ids).hasLabel('T').outE()|inE().has('relationName', 'R')... answer one row per edge: the far vertex's
 * properties (from the type "dstResType", at least its resId) plus "T.resId" of the vertex asked for. Queries that
 * type properties as FDN take the EMS part ("EM=n,") off their filter values and put it back on those properties of
 * the rows answered.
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
        return queryFdn(resType, props, filter, fdnTypes);
    }

    public static List<Map<String, Object>> getResourceFromRSSByPost(String resType, List<String> props,
        Map<String, ?> filter, Map<String, String> fdnTypes) {
        return queryFdn(resType, props, filter, fdnTypes);
    }

    public static List<Map<String, Object>> getResourceFromRSSByPost(String resType, List<String> props,
        Map<String, ?> filter, int pageSize, Map<String, String> fdnTypes) {
        return queryFdn(resType, props, filter, fdnTypes);
    }

    /**
     * A query whose FDN-typed properties (fdnTypes value "FDN") may carry the EMS part "EM=n," in the filter: it is
     * taken off for the query (the store keeps native ids without it) and put back on the FDN-typed properties of
     * the rows answered, as the RSS does for FDN-typed properties.
     */
    static List<Map<String, Object>> queryFdn(String resType, List<String> props, Map<String, ?> filter,
        Map<String, String> fdnTypes) {
        if (fdnTypes == null || fdnTypes.isEmpty() || filter == null) {
            return query(resType, props, filter, 0);
        }
        String em = null;
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, ?> cond : filter.entrySet()) {
            Object value = cond.getValue();
            if ("FDN".equals(fdnTypes.get(cond.getKey()))) {
                List<Object> values = new ArrayList<>();
                for (Object one : value instanceof Collection ? (Collection<?>) value : List.of(value)) {
                    String text = String.valueOf(one);
                    int comma = text.indexOf(',');
                    if (text.startsWith("EM=") && comma > 0) {
                        em = em == null ? text.substring(0, comma + 1) : em;
                        values.add(text.substring(comma + 1));
                    } else {
                        values.add(one);
                    }
                }
                value = values;
            }
            plain.put(cond.getKey(), value);
        }
        List<Map<String, Object>> rows = query(resType, props, plain, 0);
        if (em != null) {
            for (Map<String, Object> row : rows) {
                for (Map.Entry<String, Object> entry : row.entrySet()) {
                    if ("FDN".equals(fdnTypes.get(entry.getKey())) && entry.getValue() != null
                        && !String.valueOf(entry.getValue()).startsWith("EM=")) {
                        entry.setValue(em + entry.getValue());
                    }
                }
            }
        }
        return rows;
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
