/*
 * Stand-in for the CBB SDK JSON parser (com.misara.cbb.sdk.json.JSONParser). Handed on to Jackson; bad input gives
 * IllegalArgumentException.
 */
package com.misara.cbb.sdk.json;

import stubs.json.JsonSupport;

public final class JSONParser {
    private JSONParser() {
    }

    public static JSONParser create() {
        return new JSONParser();
    }

    public <T> T readValue(String json, Class<T> clazz) {
        return JsonSupport.fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JsonSupport.fromJson(json, clazz);
    }
}
