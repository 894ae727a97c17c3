package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the toutiao ad SDK: a banner or interaction express ad with a solid view. */
public class TTNativeExpressAd {

    private final View view;
    private final boolean interaction;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, boolean interaction) {
        this.interaction = interaction;
        view = TTAdNative.solidView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 0);
                }
            }
        });
    }

    /**
     * Empty here, as are the dislike and download setters; the SDK applies these settings.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    /**
     * Renders at once with whatever size the view has so far; the SDK renders asynchronously.
     */
    public void render() {
        if (listener == null) {
            return;
        }
        listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        if (!interaction) {
            listener.onAdShow(view, 0);
        }
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /**
     * Fixed at 2 for every ad here; the SDK reports each ad's own type.
     */
    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
