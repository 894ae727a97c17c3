/*
 * Initialises YBSdk with the app id in onCreate, so YBSdk.get() returns a manager before any
 * loader runs.
 */
package com.eldatix.yb.activity;

import android.app.Application;

import com.eldatix.yb.base.YBSdk;

/**
 * The sample app sets the SDK up before any ad is loaded, as an app that uses it does.
 */
public class BannerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        YBSdk.init(this, "YOUR_APP_ID");
    }
}
