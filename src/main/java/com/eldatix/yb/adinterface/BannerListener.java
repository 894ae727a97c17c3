/*
 * Callbacks a banner load uses to report its outcome, display, clicks and dismissal.
 */
package com.eldatix.yb.adinterface;

public interface BannerListener {
    void onSuccess();

    void onError(String msg);

    void onAdShow();

    void onAdClicked();

    void onDismiss();
}
