/*
 * Hosts a banner ad fragment in the activity's layout and offers a click handler that requests an
 * interaction ad. onCreate builds the fragment from fixed app, ad and key strings and swaps it
 * into the banner container in a single transaction. banner(View) asks the shared screen-ad
 * singleton to load an interaction ad and only logs failures.
 */
package com.eldatix.yb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldatix.yb.R;
import com.eldatix.yb.adinterface.ScreenListener;
import com.eldatix.yb.base.YBADFragment;
import com.eldatix.yb.screen.YBScreenAd;

public class BannerActivity extends AppCompatActivity {

    private YBADFragment bannerFragment;
    private FrameLayout frameLayout;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frameLayout = findViewById(R.id.banner_container);
        fragmentManager = getSupportFragmentManager();
        // The transaction is started here and committed at the end of onCreate; a committed
        // FragmentTransaction cannot be committed again, so later fragment changes need a new one
        // from fragmentManager.
        fragmentTransaction = fragmentManager.beginTransaction();

        bannerFragment = YBADFragment.newInstance("YOUR_APP_ID", "YOUR_BANNER_AD_ID", "YOUR_APP_KEY");
        fragmentTransaction.replace(R.id.banner_container, bannerFragment);

        fragmentTransaction.commit();
    }

    /**
     * Takes a View so it can be wired as a layout click handler; the activity is passed twice,
     * once first and again after the 600 by 600 size.
     */
    public void banner(View view) {

        YBScreenAd.getInstance().loadInteractionAd(this, "YOUR_APP_ID", "YOUR_INTERACTION_AD_ID",
                "YOUR_APP_KEY", 600, 600, this, new ScreenListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(String msg) {
                        // Only the error callback does anything; success, click, dismiss and show
                        // are empty, so the activity does not react to the ad's lifecycle.
                        Log.e("YBS", "onError" + msg);
                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
    }

}
