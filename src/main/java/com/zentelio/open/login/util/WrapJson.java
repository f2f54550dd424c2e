/*
 * Converts between objects and JSON text through one shared Gson instance with default settings.
 */
package com.zentelio.open.login.util;

import com.google.gson.Gson;

public class WrapJson {
    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
