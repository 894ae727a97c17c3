/*
 * Callbacks of a full-screen video load: outcome, video start and completion, close.
 */
package com.eldatix.yb.adinterface;

public interface ScreenVideoListener {
    void onSuccess();

    void onError(String msg);

    void onVideoStart();

    void onVideoComplete();

    void onAdClose();
}
