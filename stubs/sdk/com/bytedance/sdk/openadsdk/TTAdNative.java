package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the toutiao ad SDK: loads placeholder ads at once for a non-empty
 * code id, answers the error callback at once for an empty one.
 */
public class TTAdNative {

    static final int NO_FILL = 40004;
    static final String NO_FILL_MSG = "no ad fill for empty code id";
    static final int COLOR = 0xFF3D7EFF;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static View solidView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(COLOR);
        return view;
    }

    private static boolean empty(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, true);
    }

    /**
     * Calls the listener inside the load call, before it returns; the SDK loads over the network
     * and answers later.
     */
    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener, boolean interaction) {
        if (empty(slot)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        // Always one ad, whatever setAdCount asked for; the SDK can return up to the requested
        // count.
        listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, interaction)));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (empty(slot)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (empty(slot)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        listener.onRewardVideoCached();
    }

    /**
     * timeout is ignored and onTimeout is never called here, unlike the SDK.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (empty(slot)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(solidView(context)));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (empty(slot)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(slot.getCodeId())));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
