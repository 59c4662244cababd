/*
 * Converts JSON to objects of a given class and back through one shared, thread-safe Gson
 * instance.
 */
package com.duowan.makefriends.common.json;

import com.google.gson.Gson;

/** JSON to and from objects. */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
