/*
 * Opens a URL in whatever app handles ACTION_VIEW for it.
 */
package com.eldatix.yb.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a house ad's page for a user who does not have its app.
 */
public class AdDetailLauncher {

    public void launch(Context context, String url, String appid, String ad_scene_id, String detail) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the activity; with no app for the URL,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
