/*
 * Stand-in for the CBB JSON helper (com.misara.cbb.common.util.JsonUtil). Handed on to Jackson; bad input gives
 * IllegalArgumentException.
 */
package com.misara.cbb.common.util;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import stubs.json.JsonSupport;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return JsonSupport.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonSupport.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return JsonSupport.fromJson(json, type);
    }

    /**
     * Reads a generic type given as a pattern of place holders, e.g. fromJson(s, "{0}<{1}>", List.class, X.class).
     */
    public static <T> T fromJson(String json, String typePattern, Class<?>... classes) {
        return JsonSupport.fromJson(json, JsonSupport.typeOf(typePattern, classes));
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return JsonSupport.fromJson(json, JsonSupport.mapper().getTypeFactory().constructCollectionType(List.class,
            clazz));
    }
}
