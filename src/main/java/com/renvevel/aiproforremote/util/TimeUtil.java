package com.renvevel.aiproforremote.util;

import com.renvevel.aiproforremote.function.TimeTag;

/**
 * Time labels for the players.
 */
public class TimeUtil {

    /**
     * A media position in milliseconds as "HH:mm:ss".
     */
    public static String getMediaTime(int ms) {
        return TimeTag.timeFormat((long) ms);
    }
}
