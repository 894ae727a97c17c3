package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the toutiao ad SDK: a native ad the app lays out itself. */
public class TTNativeAd {

    /**
     * Calls onAdShow at once, not on display as in the SDK; onAdClicked never fires.
     */
    public void registerViewForInteraction(ViewGroup container, View clickView,
            final AdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        listener.onAdShow(this);
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
