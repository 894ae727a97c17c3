/*
 * Callbacks of a splash load: outcome, click and dismissal.
 */
package com.eldatix.yb.adinterface;

public interface Splashlistener {
    void onSuccess();

    void onError(String msg);

    void onAdClicked();

    void onDismiss();
}
