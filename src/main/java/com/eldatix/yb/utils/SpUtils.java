/*
 * Thin SharedPreferences wrapper used for the daily counters and their day keys.
 */
package com.eldatix.yb.utils;

import android.content.Context;

/**
 * Keeps each ad type's daily count and its day ("banner"/"bannertoday", ...) in SharedPreferences.
 */
public class SpUtils {

    /**
     * All keys live in this one private file, shared by every ad type.
     */
    private static final String NAME = "yb_sdk";

    public static void put(Context context, String key, int value) {
        // apply writes to disk later but updates memory at once, so an immediate get sees the new
        // value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 while the key is unset.
     */
    public static int get(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * The SDK keeps its server address hidden, and this build does not decode it: it hands back an
     * empty string, so RetrofitClient.create falls back to RetrofitClient.baseUrl, which an app sets
     * to its server.
     */
    public static String decode(String encoded) {
        return "";
    }
}
