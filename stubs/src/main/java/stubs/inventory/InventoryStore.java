/*
 * Stand-in for the inventory servers of the platform (analysis inventory, RSS resource inventory, collector): one
 * in-memory store of rows per resource type plus relation rows per source type, loaded at first use from the JSON
 * seed file named by the setting "inventory.seed", and changed by the writes the code sends.
 *
 * Seed format: {"inventory": {"<resType>": [{prop: value, ...}, ...]}, "relations": {"<srcResType>": [{"SRC_UUID": ..,
 * "DST_UUID": .., "DST_RESTYPE": .., "SERVICETYPE": .., "RELATION": ..}, ...]}}. A row's key is its "res_ins_id",
 * else its "uuid", else its "resId".
 */
package stubs.inventory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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

    private InventoryStore() {
    }

    public static InventoryStore get() {
        if (instance == null) {
            synchronized (InventoryStore.class) {
                if (instance == null) {
                    InventoryStore store = new InventoryStore();
                    String seed = Settings.get("inventory.seed");
                    if (seed != null && !seed.isEmpty()) {
                        store.load(Settings.path("inventory.seed", seed));
                    }
                    instance = store;
                }
            }
        }
        return instance;
    }

    /** Replaces the whole content with the seed file's. */
    public synchronized void load(Path seed) {
        try {
            Map<String, Map<String, List<Map<String, Object>>>> data = MAPPER.readValue(Files.readAllBytes(seed),
                new TypeReference<Map<String, Map<String, List<Map<String, Object>>>>>() { });
            rows.clear();
            relations.clear();
            data.getOrDefault("inventory", Map.of()).forEach((type, list) -> list.forEach(row -> upsert(type, row)));
            data.getOrDefault("relations", Map.of()).forEach((type, list) -> list.forEach(rel -> addRelation(type, rel)));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read inventory seed " + seed, e);
        }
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
     * collection (in), or a single value: equal, or "like" when it holds a '%'.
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
            Object actual = row.get(cond.getKey());
            Object wanted = cond.getValue();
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

    private static boolean same(Object actual, Object wanted) {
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
    }

    public synchronized void delete(String resType, Collection<String> keys) {
        Map<String, Map<String, Object>> table = rows.get(resType);
        if (table != null) {
            keys.forEach(table::remove);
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
