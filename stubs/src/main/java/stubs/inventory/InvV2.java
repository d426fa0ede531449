/*
 * Stand-in support for the analysis inventory server: executes a V2 query (POST /rest/perfinvolapanlyservice/v2/inv
 * and /v2/link, also the request the PerfInvQueryService stand-in builds) against the in-memory store.
 *
 * Request: {owner, pageSize, pageNumber (1-based; pageSize 0 = every row), rowFilter: {resType, fileds: {name: [..]
 * or "a,b"}, filters: {criteria: "f1 and f2", filters: [{id, name, value, operator}]}}, oderBys: [{name, fieldOrder}]}.
 * Answer: {retCode 0, pageSize, pageNumber, totalRecords, mark ("<pageSize>_<next page>" while more pages follow,
 * else ""), invdata: {rowKey: row} (inventory) or relData: [row] (relations of the source type resType)}. The values of
 * a dst_restype condition may be type ids (InventoryModelIds).
 */
package stubs.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InvV2 {
    private InvV2() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> query(Map<String, Object> request, boolean link) {
        Map<String, Object> rowFilter = (Map<String, Object>) request.getOrDefault("rowFilter", Map.of());
        String resType = InvQueries.storeType((String) rowFilter.get("resType"));
        if (resType == null || resType.isEmpty()) {
            throw new IllegalArgumentException("rowFilter.resType is missing");
        }
        List<String> fields = names(rowFilter.get("fileds"));
        Map<String, Object> filters = (Map<String, Object>) rowFilter.get("filters");
        String criteria = filters == null ? null : (String) filters.get("criteria");
        Map<String, InvQueries.Condition> conditions = new LinkedHashMap<>();
        if (filters != null && filters.get("filters") instanceof Collection) {
            for (Object one : (Collection<Object>) filters.get("filters")) {
                Map<String, Object> cond = (Map<String, Object>) one;
                String name = String.valueOf(cond.get("name")).trim();
                String operator = cond.get("operator") == null ? "=" : String.valueOf(cond.get("operator"));
                Object value = "dst_restype".equalsIgnoreCase(name) ? typeNames(cond.get("value")) : cond.get("value");
                String id = cond.get("id") == null ? name : String.valueOf(cond.get("id"));
                conditions.put(id, row -> InvQueries.condition(row, name, operator, value));
            }
        }
        int pageSize = number(request.get("pageSize"));
        int pageNumber = Math.max(1, number(request.get("pageNumber")));

        List<Map.Entry<String, Map<String, Object>>> hits = new ArrayList<>();
        InventoryStore store = InventoryStore.get();
        if (link) {
            int index = 0;
            for (Map<String, Object> rel : store.relations(resType)) {
                if (InvQueries.criteria(criteria, conditions, rel)) {
                    hits.add(Map.entry(String.valueOf(index), rel));
                }
                index++;
            }
        } else {
            for (Map.Entry<String, Map<String, Object>> entry : store.rows(resType).entrySet()) {
                if (InvQueries.criteria(criteria, conditions, entry.getValue())) {
                    hits.add(entry);
                }
            }
        }
        List<Map.Entry<String, Map<String, Object>>> page = InvQueries.page(
            InvQueries.sort(toMap(hits), orderBy(request.get("oderBys")), order(request.get("oderBys"))), pageSize,
            pageNumber);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("retCode", 0);
        answer.put("retInfo", "");
        answer.put("pageSize", pageSize);
        answer.put("pageNumber", pageNumber);
        answer.put("totalRecords", hits.size());
        boolean more = pageSize > 0 && (long) pageNumber * pageSize < hits.size();
        answer.put("mark", more ? pageSize + "_" + (pageNumber + 1) : "");
        Map<String, Object> invdata = new LinkedHashMap<>();
        List<Map<String, Object>> relData = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : page) {
            if (link) {
                relData.add(InvQueries.select(entry.getValue(), fields));
            } else {
                invdata.put(entry.getKey(), InvQueries.select(entry.getValue(), fields));
            }
        }
        answer.put("invdata", invdata);
        answer.put("relData", relData);
        return answer;
    }

    private static Map<String, Map<String, Object>> toMap(List<Map.Entry<String, Map<String, Object>>> entries) {
        Map<String, Map<String, Object>> map = new LinkedHashMap<>();
        entries.forEach(entry -> map.put(entry.getKey(), entry.getValue()));
        return map;
    }

    /** Type ids of a filter value (e.g. 1050) as the type names the store holds, as the v1 query reads them. */
    private static Object typeNames(Object value) {
        if (value instanceof Collection) {
            List<Object> names = new ArrayList<>();
            ((Collection<?>) value).forEach(one -> names.add(typeNames(one)));
            return names;
        }
        return value == null ? null : InventoryModelIds.typeName(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    static List<String> names(Object fileds) {
        Object names = fileds instanceof Map ? ((Map<String, Object>) fileds).get("name") : fileds;
        List<String> result = new ArrayList<>();
        if (names instanceof Collection) {
            ((Collection<Object>) names).forEach(name -> result.add(String.valueOf(name).trim()));
        } else if (names instanceof String && !((String) names).trim().isEmpty()) {
            Arrays.stream(((String) names).split(",")).forEach(name -> result.add(name.trim()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static List<String> orderBy(Object orders) {
        List<String> props = new ArrayList<>();
        if (orders instanceof Collection) {
            for (Object one : (Collection<Object>) orders) {
                if (one instanceof Map) {
                    Map<String, Object> order = (Map<String, Object>) one;
                    Object name = order.containsKey("name") ? order.get("name") : order.get("invProperty");
                    if (name != null) {
                        props.add(String.valueOf(name));
                    }
                }
            }
        }
        return props;
    }

    @SuppressWarnings("unchecked")
    private static String order(Object orders) {
        if (orders instanceof Collection) {
            for (Object one : (Collection<Object>) orders) {
                if (one instanceof Map) {
                    Map<String, Object> order = (Map<String, Object>) one;
                    Object dir = order.containsKey("fieldOrder") ? order.get("fieldOrder") : order.get("sortOrder");
                    return dir == null ? "asc" : String.valueOf(dir);
                }
            }
        }
        return "asc";
    }

    static int number(Object value) {
        if (value == null || String.valueOf(value).isEmpty()) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
    }
}
