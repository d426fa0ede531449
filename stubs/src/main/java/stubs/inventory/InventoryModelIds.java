/*
 * Stand-in support for the inventory servers: the numeric ids of resource types and properties that the v1 inventory
 * query (POST /rest/perfinvolapanlyservice/v1/inventory) speaks in, mapped to the store's type and property names.
 * Read from the JSON file of setting "inventory.model.ids" (else the class-path resource
 * seed/inventory-model-ids.json): {"types": {"2010": "IPLink"}, "properties": {"IPLink": {"1001": "uuid"}}}.
 * Ids not in the file are those the model service stand-in (stubs.invplugin.InvModelService) gave out; an id known
 * to neither stands for itself (so names may be used as ids).
 */
package stubs.inventory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import stubs.Settings;
import stubs.invplugin.InvModelService;

public final class InventoryModelIds {
    private static final Map<String, String> TYPES = new LinkedHashMap<>();

    private static final Map<String, Map<String, String>> PROPERTIES = new LinkedHashMap<>();

    static {
        load();
    }

    private InventoryModelIds() {
    }

    private static void load() {
        ObjectMapper mapper = new ObjectMapper();
        TypeReference<Map<String, Map<String, Object>>> ref = new TypeReference<Map<String, Map<String, Object>>>() { };
        Map<String, Map<String, Object>> data = null;
        try {
            String file = Settings.get("inventory.model.ids");
            if (file != null && !file.isEmpty()) {
                data = mapper.readValue(Files.readAllBytes(Settings.path("inventory.model.ids", file)), ref);
            } else {
                try (InputStream in = InventoryModelIds.class.getClassLoader()
                    .getResourceAsStream("seed/inventory-model-ids.json")) {
                    if (in != null) {
                        data = mapper.readValue(in, ref);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the inventory model ids", e);
        }
        if (data == null) {
            return;
        }
        data.getOrDefault("types", Map.of()).forEach((id, name) -> TYPES.put(id, String.valueOf(name)));
        data.getOrDefault("properties", Map.of()).forEach((type, props) -> {
            Map<String, String> byId = new LinkedHashMap<>();
            if (props instanceof Map) {
                ((Map<?, ?>) props).forEach((id, name) -> byId.put(String.valueOf(id), String.valueOf(name)));
            }
            PROPERTIES.put(type, byId);
        });
    }

    /** The type name of a resource-spec id. */
    public static String typeName(String typeId) {
        String name = TYPES.containsKey(typeId) ? TYPES.get(typeId) : InvModelService.get().typeName(typeId);
        return name == null ? typeId : name;
    }

    /** The property name of a property id of a type. */
    public static String propertyName(String typeName, String propertyId) {
        if (propertyId == null) {
            return null;
        }
        String id = propertyId.trim();
        String name = PROPERTIES.getOrDefault(typeName, Map.of()).get(id);
        if (name == null) {
            name = InvModelService.get().propertyName(typeName, id);
        }
        return name == null ? id : name;
    }
}
