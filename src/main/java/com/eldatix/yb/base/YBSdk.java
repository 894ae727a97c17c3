/*
 * Keeps the TTAdManager from TTAdSdk.init, configured with only the app id; loaders read it via
 * get(), which stays null until init runs, and a second init replaces it.
 */
package com.eldatix.yb.base;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets up the toutiao SDK once, from the app's Application. Until then get() is null and the
 * toutiao loads answer "SDK未初始化成功".
 */
public class YBSdk {

    private static TTAdManager ttAdManager;

    public static void init(Context context, String appId) {
        ttAdManager = TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
    }

    public static TTAdManager get() {
        return ttAdManager;
    }
}
