/*
 * Builds the dialog around a caller-inflated view, fills its image and text views found by
 * resource name, and wires the close control to the listener.
 */
package com.eldatix.yb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;

/**
 * Shows the inflated native_screen view with the ad's image and description. Its close control
 * calls the CancelListener.
 */
public class ImageDialog extends Dialog {

    public interface CancelListener {
        void cancel();
    }

    private CancelListener cancelListener;

    public ImageDialog(Context context, String imageUrl, View view, String description) {
        super(context);
        setContentView(view);
        AQuery aQuery = new AQuery(view);
        aQuery.id(ResourceUtil.getId("screen_iv", context)).image(imageUrl, false, true);
        aQuery.id(ResourceUtil.getId("screen_tv", context)).text(description);
        // getIdentifier returns 0 for an unknown name, so the view must contain screen_close or
        // findViewById yields null and this throws.
        view.findViewById(ResourceUtil.getId("screen_close", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the close control does nothing; the dialog does not dismiss
                // itself here.
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
            }
        });
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
