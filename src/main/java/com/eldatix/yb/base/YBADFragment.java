/*
 * Builds a fragment whose only view is a FrameLayout handed to YBBannerAd as the banner container.
 * newInstance stores the three ids in the arguments, and onCreateView reads them back, sizes the
 * banner from the screen width and returns the frame at once. Of the listener's callbacks, only
 * onError acts, by logging.
 */
package com.eldatix.yb.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.eldatix.yb.adinterface.BannerListener;
import com.eldatix.yb.banner.YBBannerAd;

/**
 * A banner in a fragment: its view is a FrameLayout into which the scene's banner is loaded, as
 * wide as the screen.
 */
public class YBADFragment extends Fragment {

    /**
     * Keeping the ids in the arguments Bundle lets them survive the framework recreating the
     * fragment; create the fragment only this way, since onCreateView reads them unchecked.
     */
    public static YBADFragment newInstance(String appId, String sceneId, String appKey) {
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putString("sceneId", sceneId);
        args.putString("appKey", appKey);
        YBADFragment fragment = new YBADFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // Height is width*100/640 with the multiplication first, so a 1080-pixel screen gives
        // 108000/640 = 168 pixels rather than losing precision to an early division.
        int width = getResources().getDisplayMetrics().widthPixels;
        // 640 x 100 banners
        YBBannerAd.getInstance().loadBannerAd(getContext(), getActivity(), getArguments().getString("appId"),
                getArguments().getString("sceneId"), getArguments().getString("appKey"), width, width * 100 / 640,
                frameLayout, new BannerListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(String msg) {
                        Log.e("YBS", "onError" + msg);
                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        return frameLayout;
    }
}
