/*
 * Stand-in for the analysis inventory service (perfinvolapanlyservice) and the resource service's group statistics:
 * REST handlers answered from the in-memory inventory store.
 */
package stubs.inventory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;

import stubs.rest.RestCall;
import stubs.rest.RestHandlerSet;
import stubs.rest.RestReply;
import stubs.rest.RestRouter;

public final class InventoryRestHandlers implements RestHandlerSet {
    private static final String BASE = "/rest/perfinvolapanlyservice";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final Map<String, List<String>> SESSIONS = new ConcurrentHashMap<>();

    @Override
    public void register(RestRouter router) {
        router.add("GET", BASE + "/v1/invdata/solutiontype/[^/]+/resspec/([^/]+)", InventoryRestHandlers::invData);
        router.add("GET", BASE + "/v1/reldata/resspec/([^/]+)", InventoryRestHandlers::relData);
        router.add("POST", BASE + "/v2/inv", call -> RestReply.ok(InvV2.query(body(call), false)));
        router.add("POST", BASE + "/v2/link", call -> RestReply.ok(InvV2.query(body(call), true)));
        router.add("POST", BASE + "/v1/inventory", InventoryRestHandlers::inventoryV1);
        router.add("GET", BASE + "/v1/fileinvdata/solutiontype/[^/]+/resspec/([^/]+)",
            InventoryRestHandlers::fileInvData);
        router.add("GET", BASE + "/v1/filereldata/resspec/([^/]+)", InventoryRestHandlers::fileRelData);
        router.add("GET", BASE + "/v1/sessionstatus/sessionid/([^/]+)", InventoryRestHandlers::sessionStatus);
        router.add("POST", "/rest/resource/v3/instances/objects/([^/]+)/action/group-statistics",
            InventoryRestHandlers::groupStatistics);
    }

    private static Map<String, Object> body(RestCall call) throws IOException {
        if (call.body == null || call.body.trim().isEmpty()) {
            return new LinkedHashMap<>();
        }
        return MAPPER.readValue(call.body, new TypeReference<Map<String, Object>>() { });
    }

    private static <T> T jsonParam(RestCall call, String name, TypeReference<T> type) throws IOException {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return MAPPER.readValue(value, type);
    }

    private static int intParam(RestCall call, String name, int defaultValue) {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value.trim().replace("\"", ""));
    }

    /** GET v1 invdata: propertyList (JSON array), filterMap (JSON {prop: value or [values]}), paging. */
    private static RestReply invData(RestCall call) throws IOException {
        String resType = InvQueries.storeType(call.group(1));
        List<String> props = jsonParam(call, "propertyList", new TypeReference<List<String>>() { });
        Map<String, Object> filter = jsonParam(call, "filterMap", new TypeReference<Map<String, Object>>() { });
        int size = intParam(call, "sizePerPage", 0);
        int page = intParam(call, "pageNumber", 1);
        Map<String, Map<String, Object>> hits = InventoryStore.get().query(resType, filter);
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : InvQueries.page(new ArrayList<>(hits.entrySet()), size,
            page)) {
            data.put(entry.getKey(), InvQueries.select(entry.getValue(), props));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 0);
        answer.put("errorMessage", "");
        answer.put("currentBatchCount", data.size());
        answer.put("totalRecords", hits.size());
        answer.put("data", data);
        return RestReply.ok(answer);
    }

    /** Relation rows of a source type with lower-case column names, keyed by their position. */
    static Map<String, Map<String, Object>> relationRows(String srcType, Collection<String> srcIds,
        Collection<String> dstIds, String dstResType) {
        Map<String, Map<String, Object>> data = new LinkedHashMap<>();
        int index = 0;
        for (Map<String, Object> rel : InventoryStore.get().relations(InvQueries.storeType(srcType), srcIds, dstIds,
            dstResType)) {
            Map<String, Object> row = new LinkedHashMap<>();
            rel.forEach((name, value) -> row.put(name.toLowerCase(Locale.ROOT), value));
            data.put(srcType + "_" + index++, row);
        }
        return data;
    }

    /** GET v1 reldata: srcIDList / dstIDList (JSON arrays), dstResType. */
    private static RestReply relData(RestCall call) throws IOException {
        List<String> src = jsonParam(call, "srcIDList", new TypeReference<List<String>>() { });
        List<String> dst = jsonParam(call, "dstIDList", new TypeReference<List<String>>() { });
        Map<String, Map<String, Object>> data = relationRows(call.group(1), src, dst, call.param("dstResType"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        answer.put("count", data.size());
        return RestReply.ok(answer);
    }

    /**
     * POST v1 inventory (InvQueryRequest): resSpecType and property ids as in InventoryModelIds; filter criteria over
     * propCondList; order; pageSize with pageToken (row offset). Current rows come back in invAddedData, rows deleted
     * since lastSynchTime (with status "1") in invDeletedData, each as {key: {propertyId: [value]}}.
     */
    @SuppressWarnings("unchecked")
    private static RestReply inventoryV1(RestCall call) throws IOException {
        Map<String, Object> req = body(call);
        String resType = InvQueries.storeType(InventoryModelIds.typeName(String.valueOf(req.get("resSpecType"))));
        List<String> fieldIds = req.get("inventoryFields") instanceof List ? (List<String>) req.get("inventoryFields")
            : new ArrayList<>();
        Map<String, InvQueries.Condition> conditions = new LinkedHashMap<>();
        String criteria = null;
        if (req.get("filter") instanceof Map) {
            Map<String, Object> filter = (Map<String, Object>) req.get("filter");
            criteria = (String) filter.get("criteria");
            for (Object one : (Collection<Object>) filter.getOrDefault("propCondList", List.of())) {
                Map<String, Object> cond = (Map<String, Object>) one;
                String name = InventoryModelIds.propertyName(resType, String.valueOf(cond.get("invProperty")));
                String operator = String.valueOf(cond.getOrDefault("operator", "="));
                Object values = cond.get("values");
                boolean caseSensitive = !Boolean.FALSE.equals(cond.get("caseSensitive"));
                conditions.put(String.valueOf(cond.get("id")), row -> {
                    if (caseSensitive) {
                        return InvQueries.condition(row, name, operator, values);
                    }
                    Map<String, Object> lower = new LinkedHashMap<>();
                    Object actual = InventoryStore.value(row, name);
                    lower.put(name, actual == null ? null : String.valueOf(actual).toLowerCase(Locale.ROOT));
                    return InvQueries.condition(lower, name, operator, lowerCase(values));
                });
            }
        }
        String orderProp = null;
        String orderDir = "asc";
        if (req.get("order") instanceof List && !((List<Object>) req.get("order")).isEmpty()) {
            Map<String, Object> order = (Map<String, Object>) ((List<Object>) req.get("order")).get(0);
            orderProp = InventoryModelIds.propertyName(resType, String.valueOf(order.get("invProperty")));
            orderDir = order.get("sortOrder") == null ? "asc" : String.valueOf(order.get("sortOrder"));
        }
        InventoryStore store = InventoryStore.get();
        Map<String, Map<String, Object>> added = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : store.rows(resType).entrySet()) {
            Map<String, Object> row = entry.getValue();
            row.putIfAbsent("status", "0");
            if (InvQueries.criteria(criteria, conditions, row)) {
                added.put(entry.getKey(), row);
            }
        }
        List<Map.Entry<String, Map<String, Object>>> sorted = InvQueries.sort(added,
            orderProp == null ? List.of() : List.of(orderProp), orderDir);
        int pageSize = InvV2.number(req.get("pageSize"));
        int offset = req.get("pageToken") == null ? 0 : InvV2.number(req.get("pageToken"));
        List<Map.Entry<String, Map<String, Object>>> page = sorted.subList(Math.min(offset, sorted.size()),
            pageSize <= 0 ? sorted.size() : Math.min(sorted.size(), offset + pageSize));
        Map<String, Object> addedData = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : page) {
            addedData.put(entry.getKey(), byIds(resType, entry.getValue(), fieldIds));
        }
        Map<String, Object> deletedData = new LinkedHashMap<>();
        long since = req.get("lastSynchTime") == null ? 0 : ((Number) req.get("lastSynchTime")).longValue();
        for (InventoryStore.DeletedRow deleted : store.deletedSince(resType, since)) {
            Map<String, Object> row = deleted.row;
            row.put("status", "1");
            if (InvQueries.criteria(criteria, conditions, row)) {
                long time = deleted.time;
                while (deletedData.containsKey(String.valueOf(time))) {
                    time++;
                }
                deletedData.put(String.valueOf(time), byIds(resType, row, fieldIds));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 0);
        answer.put("totalRecords", added.size());
        answer.put("invAddedData", addedData);
        answer.put("invDeletedData", deletedData);
        return RestReply.ok(answer);
    }

    private static Object lowerCase(Object values) {
        if (values instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object one : (Collection<?>) values) {
                result.add(one == null ? null : String.valueOf(one).toLowerCase(Locale.ROOT));
            }
            return result;
        }
        return values == null ? null : String.valueOf(values).toLowerCase(Locale.ROOT);
    }

    private static Map<String, List<String>> byIds(String resType, Map<String, Object> row, List<String> fieldIds) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (String id : fieldIds) {
            Object value = InventoryStore.value(row, InventoryModelIds.propertyName(resType, id));
            List<String> values = new ArrayList<>();
            if (value != null) {
                values.add(String.valueOf(value));
            }
            result.put(id, values);
        }
        return result;
    }

    /** GET v1 fileinvdata: writes a CSV file of the type's rows (header = propertyList) and answers a session. */
    private static RestReply fileInvData(RestCall call) throws IOException {
        String resType = InvQueries.storeType(call.group(1));
        List<String> props = jsonParam(call, "propertyList", new TypeReference<List<String>>() { });
        Map<String, Map<String, Object>> rows = InventoryStore.get().rows(resType);
        if (props == null || props.isEmpty()) {
            Set<String> all = new LinkedHashSet<>();
            rows.values().forEach(row -> all.addAll(row.keySet()));
            props = new ArrayList<>(all);
        }
        return session(writeCsv(resType, props, new ArrayList<>(rows.values())), rows.size());
    }

    /** GET v1 filereldata: writes a CSV file of the source type's relations (to dstResType if given). */
    private static RestReply fileRelData(RestCall call) throws IOException {
        String srcType = InvQueries.storeType(call.group(1));
        List<Map<String, Object>> rels = InventoryStore.get().relations(srcType, null, null, call.param("dstResType"));
        Set<String> columns = new LinkedHashSet<>();
        rels.forEach(rel -> columns.addAll(rel.keySet()));
        if (columns.isEmpty()) {
            columns.addAll(List.of("SRC_UUID", "DST_UUID", "DST_RESTYPE", "SERVICETYPE", "RELATION"));
        }
        return session(writeCsv(srcType + "_rel", new ArrayList<>(columns), rels), rels.size());
    }

    private static RestReply session(Path file, int count) {
        String sessionId = UUID.randomUUID().toString();
        SESSIONS.put(sessionId, List.of(file.toString()));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sessionID", sessionId);
        answer.put("isFinished", false);
        answer.put("errorCode", 0);
        answer.put("totalRecords", count);
        return RestReply.ok(answer);
    }

    /** GET v1 sessionstatus: the files of a session (the export is done when the session is answered). */
    private static RestReply sessionStatus(RestCall call) {
        List<String> files = SESSIONS.get(call.group(1));
        if (files == null) {
            return new RestReply(404, "{\"errorCode\":1,\"errorMsg\":\"no such session\"}");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sessionID", call.group(1));
        answer.put("isFinished", true);
        answer.put("errorCode", 0);
        answer.put("filenames", files);
        return RestReply.ok(answer);
    }

    private static Path writeCsv(String name, List<String> columns, List<Map<String, Object>> rows) throws IOException {
        Path dir = exportDir().resolve(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        Files.createDirectories(dir);
        Path file = dir.resolve(name + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".csv");
        try (CSVPrinter out = CSVFormat.RFC4180.print(file, StandardCharsets.UTF_8)) {
            out.printRecord(columns);
            for (Map<String, Object> row : rows) {
                List<Object> cells = new ArrayList<>();
                columns.forEach(column -> cells.add(InventoryStore.value(row, column)));
                out.printRecord(cells);
            }
        }
        return file;
    }

    private static Path exportDir() {
        return Paths.get(DefaultEnvUtil.getAppShareDir(), "export").toAbsolutePath().normalize();
    }

    /**
     * POST group-statistics: {groupProperties: [..], rowFilter: {simple: [{name, operator, value}]}, limit, queryId}
     * answers {groupResults: [{properties, count}], queryId}; queryId is the offset of the next batch, "" at the end.
     */
    @SuppressWarnings("unchecked")
    private static RestReply groupStatistics(RestCall call) throws IOException {
        Map<String, Object> req = body(call);
        String resType = InvQueries.storeType(call.group(1));
        List<String> groupProps = InvV2.names(req.get("groupProperties"));
        Map<String, Object> filter = new LinkedHashMap<>();
        List<Map<String, Object>> simple = new ArrayList<>();
        if (req.get("rowFilter") instanceof Map) {
            Object list = ((Map<String, Object>) req.get("rowFilter")).get("simple");
            if (list instanceof List) {
                simple = (List<Map<String, Object>>) list;
            }
        }
        List<Map<String, Object>> conditions = simple;
        List<Map<String, Object>> groups = new ArrayList<>();
        Map<List<Object>, Map<String, Object>> byKey = new LinkedHashMap<>();
        for (Map<String, Object> row : InventoryStore.get().query(resType, filter).values()) {
            boolean hit = true;
            for (Map<String, Object> cond : conditions) {
                hit &= InvQueries.condition(row, String.valueOf(cond.get("name")),
                    String.valueOf(cond.getOrDefault("operator", "=")), cond.get("value"));
            }
            if (!hit) {
                continue;
            }
            List<Object> key = new ArrayList<>();
            Map<String, Object> props = new LinkedHashMap<>();
            for (String prop : groupProps) {
                Object value = InventoryStore.value(row, prop);
                key.add(value);
                props.put(prop, value);
            }
            Map<String, Object> group = byKey.computeIfAbsent(key, k -> {
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("properties", props);
                created.put("count", 0L);
                groups.add(created);
                return created;
            });
            group.put("count", (Long) group.get("count") + 1);
        }
        int limit = req.get("limit") == null ? 0 : InvV2.number(req.get("limit"));
        Object queryId = req.get("queryId");
        int offset = queryId == null || String.valueOf(queryId).isEmpty() ? 0 : InvV2.number(queryId);
        int end = limit <= 0 ? groups.size() : Math.min(groups.size(), offset + limit);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("groupResults", groups.subList(Math.min(offset, groups.size()), end));
        answer.put("queryId", end < groups.size() ? String.valueOf(end) : "");
        return RestReply.ok(answer);
    }
}
