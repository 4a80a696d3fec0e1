package com.sollatra.FFTriathlon.utils;

import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Whole days from the first time to the second (both in ms); negative when the second is
     * earlier.
     */
    public static long getDifferenceDays(long from, long to) {
        return TimeUnit.MILLISECONDS.toDays(to - from);
    }
}
