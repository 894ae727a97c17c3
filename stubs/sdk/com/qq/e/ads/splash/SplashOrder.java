package com.qq.e.ads.splash;

import android.content.Context;

/** Stand-in for the gdt ad SDK: splash order info; never a joint ad. */
public class SplashOrder {

    public SplashOrder(Context context, String appId) {
    }

    public boolean isJoinAd() {
        return false;
    }
}
