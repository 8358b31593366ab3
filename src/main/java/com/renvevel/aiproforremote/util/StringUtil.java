package com.renvevel.aiproforremote.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The text with every space, tab and line break removed; null gives "".
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }
}
