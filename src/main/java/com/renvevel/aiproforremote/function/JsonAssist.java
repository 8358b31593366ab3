package com.renvevel.aiproforremote.function;

/**
 * Request bodies as JSON; the same Gson conversion as GsonDeal.
 */
public class JsonAssist extends GsonDeal {

    public static String toJSON(Object object) {
        return jsonStringFromObject(object);
    }
}
