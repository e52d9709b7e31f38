package com.jalvidor.lib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON conversions through one shared Gson. Malformed JSON throws Gson's JsonSyntaxException, as
 * Gson does; empty input gives null.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into a list of the given element class.
     */
    public static <T> ArrayList<T> fromJson2List(String json, Class<T> clazz) {
        // getParameterized carries the element class to Gson at runtime. A raw ArrayList would
        // give Gson's own maps instead of T.
        Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
        return gson.fromJson(json, type);
    }

    /**
     * Parses a JSON object into a map of its members; nested objects become maps, arrays lists and
     * numbers doubles.
     */
    public static Map<String, Object> fromJson2Map(String json) {
        // The anonymous subclass keeps the generic type, which erasure would otherwise lose.
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static String fromList2Json(List<?> list) {
        return gson.toJson(list);
    }
}
