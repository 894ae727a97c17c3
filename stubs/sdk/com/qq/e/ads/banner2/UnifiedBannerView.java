package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** Stand-in for the gdt ad SDK: a banner that fills at once with a solid view. */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId,
            UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnifiedBannerView.this.listener != null) {
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            if (listener != null) {
                listener.onNoAD(new AdError(40004, "no ad fill for empty pos id"));
            }
            return;
        }
        View child = new View(getContext());
        child.setBackgroundColor(0xFF2BB673);
        removeAllViews();
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onADReceive();
            listener.onADExposure();
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
