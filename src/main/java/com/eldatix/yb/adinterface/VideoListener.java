/*
 * Callbacks of a reward video load: outcome, video start and completion, close.
 */
package com.eldatix.yb.adinterface;

public interface VideoListener {
    void onSuccess();

    void onError(String msg);

    void onVideoStart();

    void onVideoComplete();

    void onAdClose();
}
