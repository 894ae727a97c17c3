package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/** Stand-in for the gdt ad SDK: a solid splash view dismissed after a fixed countdown. */
public class SplashAD {

    private static final long COUNTDOWN_MS = 5000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener,
            int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError(40004, "no ad fill for empty pos id"));
            return;
        }
        final View view = new View(activity);
        view.setBackgroundColor(0xFF2BB673);
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onADDismissed();
            }
        }, COUNTDOWN_MS);
    }
}
