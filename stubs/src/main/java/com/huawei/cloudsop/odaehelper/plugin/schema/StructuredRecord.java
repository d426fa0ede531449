/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.schema); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.schema;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A record of the engine: values by field name, with the schema it was built on. */
public class StructuredRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final SchemaField[] schema;

    private final Map<String, Object> values;

    public StructuredRecord(SchemaField[] schema, Map<String, Object> values) {
        this.schema = schema.clone();
        this.values = new HashMap<>(values);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public SchemaField[] getSchema() {
        return schema.clone();
    }

    /** The values as a JSON object, in schema order. */
    public String toJSON() {
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (SchemaField field : schema) {
            ordered.put(field.getName(), values.get(field.getName()));
        }
        try {
            return MAPPER.writeValueAsString(Collections.unmodifiableMap(ordered));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
