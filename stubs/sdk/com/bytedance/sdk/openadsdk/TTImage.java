package com.bytedance.sdk.openadsdk;

/** Stand-in for the toutiao ad SDK: an ad image reference. */
public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
