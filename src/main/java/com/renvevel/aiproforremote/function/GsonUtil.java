package com.renvevel.aiproforremote.function;

/**
 * Request bodies as JSON; the same Gson conversion as GsonDeal.
 */
public class GsonUtil extends GsonDeal {

    public static String toJson(Object object) {
        return jsonStringFromObject(object);
    }
}
