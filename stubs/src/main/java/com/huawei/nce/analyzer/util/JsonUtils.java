/*
 * Stand-in for the analyzer common JSON helper (com.huawei.nce.analyzer.util.JsonUtils). Handed on to Jackson; bad
 * input gives IllegalArgumentException.
 */
package com.huawei.nce.analyzer.util;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;

import stubs.json.JsonSupport;

public final class JsonUtils {
    private JsonUtils() {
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

    public static <T> T fromFile(File file, Class<T> clazz) {
        return JsonSupport.fromFile(file, clazz);
    }
}
