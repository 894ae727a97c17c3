package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the toutiao ad SDK: entry point that hands out the ad manager. */
public class TTAdSdk {

    /**
     * Both arguments are ignored here, unlike the SDK's init.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager();
    }
}
