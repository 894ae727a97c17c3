package com.bytedance.sdk.openadsdk;

/** Stand-in for the toutiao ad SDK: dislike dialog callbacks. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
