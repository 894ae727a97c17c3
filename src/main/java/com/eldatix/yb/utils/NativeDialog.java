/*
 * Plain Dialog whose content is the ad view the caller passes in.
 */
package com.eldatix.yb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows a native ad's view.
 */
public class NativeDialog extends Dialog {

    public NativeDialog(Context context, View view) {
        super(context);
        setContentView(view);
    }
}
