/*
 * Converts between JSON text and objects or JsonElement trees, building a default Gson on every
 * call.
 */
package com.renvevel.aiproforremote.function;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class GsonDeal {

    /**
     * The result must be cast by the caller to the type of classOfT.
     */
    public static Object jsonObjectFromString(String str, Class<?> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(str, classOfT);
    }

    public static String jsonStringFromObject(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static String jsonStringFroamJsonElement(JsonElement jsonElement) {
        Gson gson = new Gson();
        return gson.toJson(jsonElement);
    }
}
