/*
 * Callbacks of a native feed load; onSuccess delivers the ad's view.
 */
package com.eldatix.yb.adinterface;

import android.view.View;

public interface FeedListener {
    void onSuccess(View view);

    void onError(String msg);

    void onAdClicked();

    void onDismiss();
}
