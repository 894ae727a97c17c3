/*
 * Resolves resource ids by name in the context's own package, returning 0 when no resource of that
 * type matches.
 */
package com.eldatix.yb.utils;

import android.content.Context;

/**
 * Looks resources up by name, in the app that hosts the SDK.
 */
public class ResourceUtil {

    public static int getLayout(String name, Context context) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(String name, Context context) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
