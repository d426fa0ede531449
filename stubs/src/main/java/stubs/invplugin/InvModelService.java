/*
 * Stand-in for the system configuration's model service (resource specifications and their properties), used by
 * the plug-ins' ModelMgrUtil. The resource types and their numeric ids are those of the inventory model ids file
 * (setting "inventory.model.ids", else the class-path resource seed/inventory-model-ids.json, the file the
 * inventory stand-in reads too) plus every other type of the inventory store; the properties of a type are those of
 * the ids file plus every property of the type's store rows. Types and properties without an id in the file get one
 * the first time they are seen (types from 30000 on, properties after the highest id of the type, at least 1001),
 * kept for the life of the process (properties of deleted rows count too). Common properties get the platform's
 * common ids where free: commonuuid 1902, dsrcResID 1001, uuid 1004. The solutions and property defaults come from
 * the data file of setting "model.service.file" (else seed/model-service.json): {"solutions": [{"id": 2, "name": ".."}],
 * "defaults": {"<type>": {"<property>": "<default>"}}}.
 */
package stubs.invplugin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.Settings;
import stubs.inventory.InventoryStore;

public final class InvModelService {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final int FIRST_TYPE_ID = 30000;

    private static final int FIRST_PROPERTY_ID = 1001;

    /** The platform's common property ids, the same for every type. */
    private static final Map<String, Integer> COMMON_PROPERTY_IDS = Map.of("commonuuid", 1902, "dsrcResID", 1001,
        "uuid", 1004);

    /** Property data type code of a text. */
    private static final int STRING_TYPE = 6;

    private static final int TEXT_LENGTH = 255;

    private static volatile InvModelService instance;

    private final List<Map<String, Object>> solutions = new ArrayList<>();

    private final Map<String, Map<String, Object>> defaults = new LinkedHashMap<>();

    /** Type name to id, in the order first seen. */
    private final Map<String, Integer> typeIds = new LinkedHashMap<>();

    /** Type name to (property name to id). */
    private final Map<String, Map<String, Integer>> propertyIds = new LinkedHashMap<>();

    private InvModelService() {
        Map<String, Object> ids = read("inventory.model.ids", "seed/inventory-model-ids.json");
        asMap(ids.get("types")).forEach((id, name) -> typeIds.put(String.valueOf(name), Integer.valueOf(id)));
        asMap(ids.get("properties")).forEach((type, props) -> {
            Map<String, Integer> byName = propertyIds.computeIfAbsent(type, t -> new LinkedHashMap<>());
            asMap(props).forEach((id, name) -> byName.put(String.valueOf(name), Integer.valueOf(id)));
        });
        Map<String, Object> data = read("model.service.file", "seed/model-service.json");
        Object list = data.get("solutions");
        if (list instanceof List) {
            for (Object solution : (List<?>) list) {
                solutions.add(new LinkedHashMap<>(asMap(solution)));
            }
        }
        asMap(data.get("defaults")).forEach((type, props) -> defaults.put(type, new LinkedHashMap<>(asMap(props))));
    }

    public static InvModelService get() {
        if (instance == null) {
            synchronized (InvModelService.class) {
                if (instance == null) {
                    instance = new InvModelService();
                }
            }
        }
        return instance;
    }

    private static Map<String, Object> read(String setting, String resource) {
        TypeReference<Map<String, Object>> ref = new TypeReference<Map<String, Object>>() { };
        try {
            String file = Settings.get(setting);
            if (file != null && !file.isEmpty()) {
                return MAPPER.readValue(Files.readAllBytes(Settings.path(setting, file)), ref);
            }
            try (InputStream in = InvModelService.class.getClassLoader().getResourceAsStream(resource)) {
                return in == null ? new LinkedHashMap<>() : MAPPER.readValue(in, ref);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the model data of " + setting, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    /** The solutions: [{id, name}]. */
    public synchronized List<Map<String, Object>> solutions() {
        return new ArrayList<>(solutions);
    }

    /**
     * The resource specs of the asked solutions: [{name, id, nameValueList}], every known type when one of the asked
     * ids is a known solution, none otherwise.
     */
    public synchronized List<Map<String, Object>> resSpecs(List<String> solutionIds) {
        List<Map<String, Object>> specs = new ArrayList<>();
        boolean known = solutions.stream().anyMatch(s -> solutionIds.contains(String.valueOf(s.get("id"))));
        if (!known) {
            return specs;
        }
        refreshTypes();
        typeIds.forEach((name, id) -> {
            Map<String, Object> spec = new LinkedHashMap<>();
            spec.put("name", name);
            spec.put("id", id);
            spec.put("nameValueList", new ArrayList<>());
            specs.add(spec);
        });
        return specs;
    }

    /** The properties of a resource spec id: [{name, type, id, length, owner, kind, defaultValue, multivalued, ..}]. */
    public synchronized List<Map<String, Object>> properties(int typeId) {
        refreshTypes();
        List<Map<String, Object>> result = new ArrayList<>();
        String type = typeIds.entrySet().stream().filter(e -> e.getValue() == typeId).map(Map.Entry::getKey)
            .findFirst().orElse(null);
        if (type == null) {
            return result;
        }
        Map<String, Integer> byName = propertyIds.computeIfAbsent(type, t -> new LinkedHashMap<>());
        TreeSet<String> rowProps = storeProperties(type);
        assignPropertyIds(byName, rowProps);
        Map<String, Object> typeDefaults = defaults.getOrDefault(type, Map.of());
        byName.forEach((name, id) -> {
            Map<String, Object> property = new LinkedHashMap<>();
            property.put("name", name);
            property.put("type", STRING_TYPE);
            property.put("id", id);
            property.put("length", TEXT_LENGTH);
            property.put("owner", 0);
            property.put("kind", 0);
            Object defaultValue = typeDefaults.get(name);
            property.put("defaultValue", defaultValue == null ? null : String.valueOf(defaultValue));
            property.put("multivalued", false);
            property.put("relatedResourceSpecificationID", new ArrayList<>());
            result.add(property);
        });
        return result;
    }

    /**
     * Gives the properties without an id one: the platform's common ids for commonuuid (1902), dsrcResID (1001) and
     * uuid (1004) where free, others the next id after the highest, never one of the common ids.
     */
    private static void assignPropertyIds(Map<String, Integer> byName, TreeSet<String> props) {
        for (String prop : props) {
            Integer common = COMMON_PROPERTY_IDS.get(prop);
            if (!byName.containsKey(prop) && common != null && !byName.containsValue(common)) {
                byName.put(prop, common);
            }
        }
        for (String prop : props) {
            if (!byName.containsKey(prop)) {
                int next = Math.max(byName.values().stream().mapToInt(Integer::intValue).max()
                    .orElse(FIRST_PROPERTY_ID - 1) + 1, FIRST_PROPERTY_ID);
                while (COMMON_PROPERTY_IDS.containsValue(next) || byName.containsValue(next)) {
                    next++;
                }
                byName.put(prop, next);
            }
        }
    }

    /** The property names of a type's rows in the store, deleted rows included. */
    private static TreeSet<String> storeProperties(String type) {
        TreeSet<String> props = new TreeSet<>();
        InventoryStore.get().rows(type).values().forEach(row -> props.addAll(row.keySet()));
        InventoryStore.get().deletedSince(type, 0).forEach(deleted -> props.addAll(deleted.row.keySet()));
        return props;
    }

    /** The type name of a resource spec id given out here (or read from the ids file), else null. */
    public synchronized String typeName(String typeId) {
        refreshTypes();
        return typeIds.entrySet().stream().filter(e -> String.valueOf(e.getValue()).equals(typeId))
            .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /** The property name of a property id of a type, as the model answers it, else null. */
    public synchronized String propertyName(String type, String propertyId) {
        Map<String, Integer> byName = propertyIds.computeIfAbsent(type, t -> new LinkedHashMap<>());
        TreeSet<String> rowProps = storeProperties(type);
        assignPropertyIds(byName, rowProps);
        return byName.entrySet().stream().filter(e -> String.valueOf(e.getValue()).equals(propertyId))
            .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    private void refreshTypes() {
        for (String type : new TreeSet<>(InventoryStore.get().types())) {
            if (!typeIds.containsKey(type)) {
                int next = typeIds.values().stream().mapToInt(Integer::intValue).filter(id -> id >= FIRST_TYPE_ID)
                    .max().orElse(FIRST_TYPE_ID - 1) + 1;
                typeIds.put(type, next);
            }
        }
    }
}
