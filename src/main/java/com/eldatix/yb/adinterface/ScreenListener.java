/*
 * Callbacks YBScreenAd drives from the toutiao interaction ad's load, render and display events.
 */
package com.eldatix.yb.adinterface;

public interface ScreenListener {
    void onSuccess();

    void onError(String msg);

    void onShow();

    void onClicked();

    void onDismiss();
}
