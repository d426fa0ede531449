/*
 * Stand-in for the analyzer common JSON helper (com.huawei.nce.analyzer.util.JsonUtils): the CBB JsonUtil
 * stand-in, handed on to Jackson; bad input gives IllegalArgumentException.
 */
package com.huawei.nce.analyzer.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.misara.cbb.common.util.JsonUtil;

import java.io.File;

import stubs.json.JsonSupport;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return JsonUtil.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtil.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return JsonUtil.fromJson(json, type);
    }

    public static <T> T fromFile(File file, Class<T> clazz) {
        return JsonSupport.fromFile(file, clazz);
    }
}
