package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** Stand-in for the toutiao ad SDK: a feed ad with placeholder text and no image. */
public class TTFeedAd extends TTNativeAd {

    private final String codeId;

    TTFeedAd(String codeId) {
        this.codeId = codeId;
    }

    /**
     * One URL-less image here; the SDK lists the ad's own images.
     */
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(""));
    }

    public String getTitle() {
        return "toutiao " + codeId;
    }

    public String getDescription() {
        return "toutiao ad " + codeId;
    }
}
