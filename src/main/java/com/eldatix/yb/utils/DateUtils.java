/*
 * Helpers for the daily-cap day key, cache expiry and countdown text.
 */
package com.eldatix.yb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * How long a cached ad stays valid after it was loaded, in ms.
     */
    private static final long VALIDITY = 60 * 60 * 1000;

    /**
     * Today as yyyyMMdd, the day the daily caps compare.
     */
    public static int today() {
        // Locale.US keeps the digits ASCII so parseInt succeeds; the default time zone decides
        // where a day ends.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /**
     * loadTime is the ad's load time in ms, as the loaders store it in the cache.
     */
    public static boolean isExpired(String loadTime) {
        // Strictly greater: an ad exactly 3,600,000 ms old is still valid, one 3,600,001 ms old is
        // expired. A non-numeric loadTime throws NumberFormatException.
        return System.currentTimeMillis() - Long.parseLong(loadTime) > VALIDITY;
    }

    /**
     * The seconds left of a countdown, rounded up.
     */
    public static String formatTime(long millis) {
        // Adding 999 rounds up: 1,001 ms gives 2, 1,000 gives 1, 0 gives 0.
        return String.valueOf((millis + 999) / 1000);
    }
}
