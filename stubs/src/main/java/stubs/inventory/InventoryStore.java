/*
 * Stand-in for the inventory servers of the platform (analysis inventory, RSS resource inventory, collector): one
 * in-memory store of rows per resource type plus relation rows per source type, loaded at first use from the JSON
 * seed files named by the setting "inventory.seed" (comma-separated paths or "classpath:<resource>" names), and
 * changed by the writes the code sends.
 *
 * Seed format: {"inventory": {"<resType>": [{prop: value, ...}, ...]}, "relations": {"<srcResType>": [{"SRC_UUID": ..,
 * "DST_UUID": .., "DST_RESTYPE": .., "SERVICETYPE": .., "RELATION": ..}, ...]}}. A row's key is its "res_ins_id",
 * else its "uuid", else its "resId". RSS relations are kept under their relation name (e.g. "NCDHasNEs") with the
 * columns "source_Instance_Id", "target_Instance_Id", "target_Instance_Type" ("role" for "LinkPort"). Deleted rows
 * are logged with their time. Property names in filters match in any case.
 */
package stubs.inventory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.Settings;

public final class InventoryStore {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static volatile InventoryStore instance;

    private final Map<String, Map<String, Map<String, Object>>> rows = new LinkedHashMap<>();

    private final Map<String, List<Map<String, Object>>> relations = new LinkedHashMap<>();

    private final List<DeletedRow> deleted = new ArrayList<>();

    private final Map<String, Long> changeTimes = new LinkedHashMap<>();

    private InventoryStore() {
    }

    public static InventoryStore get() {
        if (instance == null) {
            synchronized (InventoryStore.class) {
                if (instance == null) {
                    InventoryStore store = new InventoryStore();
                    String seed = Settings.get("inventory.seed");
                    if (seed != null && !seed.isEmpty()) {
                        store.loadSeeds(seed);
                    }
                    instance = store;
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the whole content with the rows and relations of several seeds, given as the setting "inventory.seed"
     * is: comma-separated paths (from the working folder) or "classpath:<resource>" names.
     */
    public synchronized void loadSeeds(String seeds) {
        clearAll();
        for (String seed : seeds.split(",")) {
            String one = seed.trim();
            try {
                if (one.startsWith("classpath:")) {
                    try (InputStream in = InventoryStore.class.getClassLoader()
                        .getResourceAsStream(one.substring("classpath:".length()))) {
                        if (in == null) {
                            throw new IllegalStateException("no inventory seed resource " + one);
                        }
                        add(in.readAllBytes());
                    }
                } else if (!one.isEmpty()) {
                    add(Files.readAllBytes(Paths.get(one).toAbsolutePath()));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read inventory seed " + one, e);
            }
        }
    }

    private void clearAll() {
        rows.clear();
        relations.clear();
        deleted.clear();
        changeTimes.clear();
    }

    private void add(byte[] seed) throws IOException {
        Map<String, Map<String, List<Map<String, Object>>>> data = MAPPER.readValue(seed,
            new TypeReference<Map<String, Map<String, List<Map<String, Object>>>>>() { });
        data.getOrDefault("inventory", Map.of()).forEach((type, list) -> list.forEach(row -> upsert(type, row)));
        data.getOrDefault("relations", Map.of()).forEach((type, list) -> list.forEach(rel -> addRelation(type, rel)));
        changeTimes.clear();
    }

    public static String keyOf(Map<String, ?> row) {
        for (String name : new String[] {"res_ins_id", "uuid", "resId"}) {
            Object value = row.get(name);
            if (value != null && !String.valueOf(value).isEmpty()) {
                return String.valueOf(value);
            }
        }
        return null;
    }

    /** Copies of all rows of a type, keyed by row key, in insertion order. */
    public synchronized Map<String, Map<String, Object>> rows(String resType) {
        Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
        rows.getOrDefault(resType, Map.of()).forEach((key, row) -> copy.put(key, new LinkedHashMap<>(row)));
        return copy;
    }

    /**
     * Copies of the rows that meet every condition of the filter (null or empty = all rows). A condition's value is a
     * collection or an array (in), or a single value: equal, or "like" when it holds a '%'.
     */
    public synchronized Map<String, Map<String, Object>> query(String resType, Map<String, ?> filter) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        rows.getOrDefault(resType, Map.of()).forEach((key, row) -> {
            if (matches(row, filter)) {
                result.put(key, new LinkedHashMap<>(row));
            }
        });
        return result;
    }

    public static boolean matches(Map<String, ?> row, Map<String, ?> filter) {
        if (filter == null) {
            return true;
        }
        for (Map.Entry<String, ?> cond : filter.entrySet()) {
            Object actual = value(row, cond.getKey());
            Object wanted = cond.getValue() instanceof Object[] ? Arrays.asList((Object[]) cond.getValue())
                : cond.getValue();
            if (wanted instanceof Collection) {
                boolean hit = false;
                for (Object one : (Collection<?>) wanted) {
                    hit |= same(actual, one);
                }
                if (!hit) {
                    return false;
                }
            } else if (wanted instanceof String && ((String) wanted).contains("%")) {
                if (actual == null || !like(String.valueOf(actual), (String) wanted)) {
                    return false;
                }
            } else if (!same(actual, wanted)) {
                return false;
            }
        }
        return true;
    }

    /** A row's property: the exact name, else the first name that differs only in case. */
    public static Object value(Map<String, ?> row, String name) {
        if (row == null || name == null) {
            return null;
        }
        String wanted = name.trim();
        if (row.containsKey(wanted)) {
            return row.get(wanted);
        }
        for (Map.Entry<String, ?> entry : row.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(wanted)) {
                return entry.getValue();
            }
        }
        return null;
    }

    static boolean same(Object actual, Object wanted) {
        return Objects.equals(actual == null ? null : String.valueOf(actual),
            wanted == null ? null : String.valueOf(wanted));
    }

    public static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("%", -1)) {
            regex.append(Pattern.quote(part)).append(".*");
        }
        regex.setLength(regex.length() - 2);
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }

    /** Adds a row, or merges its properties into the row of the same key. */
    public synchronized void upsert(String resType, Map<String, ?> row) {
        String key = keyOf(row);
        if (key == null) {
            throw new IllegalArgumentException("row of " + resType + " without res_ins_id, uuid or resId: " + row);
        }
        rows.computeIfAbsent(resType, t -> new LinkedHashMap<>()).computeIfAbsent(key, k -> new LinkedHashMap<>())
            .putAll(row);
        changeTimes.put(resType + "|" + key, System.currentTimeMillis());
    }

    /** Deletes rows by key; each deleted row is kept in the deleted-rows log with the time of deletion. */
    public synchronized void delete(String resType, Collection<String> keys) {
        Map<String, Map<String, Object>> table = rows.get(resType);
        if (table != null) {
            long now = System.currentTimeMillis();
            for (String key : keys) {
                Map<String, Object> row = table.remove(key);
                changeTimes.remove(resType + "|" + key);
                if (row != null) {
                    deleted.add(new DeletedRow(resType, key, row, now));
                }
            }
        }
    }

    /** Copies of the rows of a type deleted at or after the given time (ms), oldest first. */
    public synchronized List<DeletedRow> deletedSince(String resType, long since) {
        List<DeletedRow> result = new ArrayList<>();
        for (DeletedRow row : deleted) {
            if (row.resType.equals(resType) && row.time >= since) {
                result.add(new DeletedRow(row.resType, row.key, new LinkedHashMap<>(row.row), row.time));
            }
        }
        return result;
    }

    /** The time (ms) a row was last added or changed, 0 for a row of the seed file or an unknown row. */
    public synchronized long changeTime(String resType, String key) {
        return changeTimes.getOrDefault(resType + "|" + key, 0L);
    }

    /**
     * Copies of the relation rows of a source type whose SRC_UUID is one of srcIds, DST_UUID one of dstIds and
     * DST_RESTYPE equal to dstResType; a null or empty argument does not restrict. Column names match in any case.
     */
    public synchronized List<Map<String, Object>> relations(String srcResType, Collection<String> srcIds,
        Collection<String> dstIds, String dstResType) {
        Map<String, Object> filter = new LinkedHashMap<>();
        if (srcIds != null && !srcIds.isEmpty()) {
            filter.put("SRC_UUID", srcIds);
        }
        if (dstIds != null && !dstIds.isEmpty()) {
            filter.put("DST_UUID", dstIds);
        }
        if (dstResType != null && !dstResType.isEmpty()) {
            filter.put("DST_RESTYPE", dstResType);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> rel : relations.getOrDefault(srcResType, List.of())) {
            if (matches(rel, filter)) {
                result.add(new LinkedHashMap<>(rel));
            }
        }
        return result;
    }

    /** One row as it was when deleted. */
    public static final class DeletedRow {
        public final String resType;

        public final String key;

        public final Map<String, Object> row;

        public final long time;

        DeletedRow(String resType, String key, Map<String, Object> row, long time) {
            this.resType = resType;
            this.key = key;
            this.row = row;
            this.time = time;
        }
    }

    /** Copies of the relation rows whose source type is the given one. */
    public synchronized List<Map<String, Object>> relations(String srcResType) {
        List<Map<String, Object>> copy = new ArrayList<>();
        relations.getOrDefault(srcResType, List.of()).forEach(rel -> copy.add(new LinkedHashMap<>(rel)));
        return copy;
    }

    public synchronized void addRelation(String srcResType, Map<String, ?> relation) {
        relations.computeIfAbsent(srcResType, t -> new ArrayList<>()).add(new LinkedHashMap<>(relation));
    }

    /** All source types (and RSS relation names) with relation rows. */
    public synchronized List<String> relationTypes() {
        return new ArrayList<>(relations.keySet());
    }

    /** Deletes the relations of a source type that meet every condition of the filter (as in query). */
    public synchronized void deleteRelations(String srcResType, Map<String, ?> filter) {
        List<Map<String, Object>> list = relations.get(srcResType);
        if (list != null) {
            list.removeIf(rel -> matches(rel, filter));
        }
    }

    /** All resource types with rows. */
    public synchronized List<String> types() {
        return new ArrayList<>(rows.keySet());
    }
}
