/*
 * Base for the loader tests: each test gets a fresh stub server that RetrofitClient points at, a
 * Robolectric activity with a FrameLayout as content, and a Recorder used as every loader's
 * listener. load starts one loader by name and polls until the Recorder holds an outcome, while
 * reports polls the report calls the server received. Polling idles the main looper so callbacks
 * observed on the main thread run.
 */
package com.eldatix.yb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.eldatix.yb.adinterface.BannerListener;
import com.eldatix.yb.adinterface.FeedListener;
import com.eldatix.yb.adinterface.ScreenListener;
import com.eldatix.yb.adinterface.ScreenVideoListener;
import com.eldatix.yb.adinterface.Splashlistener;
import com.eldatix.yb.adinterface.VideoListener;
import com.eldatix.yb.banner.YBBannerAd;
import com.eldatix.yb.feed.YBNativeFeedAd;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.screen.YBScreenAd;
import com.eldatix.yb.screenvideo.YBScreenvideoAd;
import com.eldatix.yb.splash.YBSplashAd;
import com.eldatix.yb.stub.ConfigServer;
import com.eldatix.yb.video.YBRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub config server for each test, points the SDK at it, and records what the loaders
 * hand their listeners.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {

    static final String APP = "test_app";
    static final String SECRET = "test_secret";
    /**
     * Names load accepts; any other name falls to the interaction loader.
     */
    static final String[] LOADERS = {"banner", "feed", "splash", "screenvideo", "reward", "interaction"};
    /**
     * The daily count's key of each loader, in the order of LOADERS.
     */
    static final String[] COUNT_KEYS = {"banner", "native", "splash", "screen", "reward", "interaction"};

    ConfigServer server;
    Activity activity;
    FrameLayout frame;
    final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        server = ConfigServer.start();
        // Set per test, since each test's server has its own URL.
        RetrofitClient.baseUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real container for the banner and splash loaders.
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts one load of the given loader and waits for its outcome: "success" or "error:" and the
     * message.
     */
    String load(String loader, String scene, String secret) throws InterruptedException {
        // Cleared so the outcome belongs to this load; the Recorder is shared across all loads of
        // one test.
        recorder.events.clear();
        switch (loader) {
            case "banner":
                YBBannerAd.getInstance().loadBannerAd(activity, activity, APP, scene, secret, 640, 100, frame, recorder);
                break;
            case "feed":
                YBNativeFeedAd.getInstance().loadNativeAd(activity, activity, APP, scene, secret, "2", recorder);
                break;
            case "splash":
                YBSplashAd.getInstance().loadSplashAd(activity, activity, APP, scene, secret, frame, recorder);
                break;
            case "screenvideo":
                YBScreenvideoAd.getInstance().loadScreenvideoAd(activity, APP, scene, secret, false, recorder);
                break;
            case "reward":
                YBRewardVideoAd.getInstance().loadVideoAd(activity, APP, scene, secret, false, recorder);
                break;
            default:
                // Interaction loads use a 600 x 600 express size.
                YBScreenAd.getInstance().loadInteractionAd(activity, APP, scene, secret, 600, 600, activity, recorder);
        }
        // If nothing arrives within the wait, outcome is still null and load returns null.
        waitFor(() -> recorder.outcome() != null);
        return recorder.outcome();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds; idle runs the
     * tasks posted to the main thread, where observeOn delivers. A timeout returns silently.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The reports the server received, as "type platform materialId", once it has at least count.
     */
    List<String> reports(int count) throws InterruptedException {
        // If fewer than count arrive in time, the list holds what came, e.g. ["2 toutiao 0"].
        waitFor(() -> server.reports().size() >= count);
        List<String> reports = new ArrayList<>();
        for (Map<String, String> report : server.reports()) {
            reports.add(report.get("type") + " " + report.get("platform") + " " + report.get("materialId"));
        }
        return reports;
    }

    /**
     * One object serves all six listener types; methods the interfaces share, such as onSuccess()
     * and onError, have one body each, and onShow and onAdShow both record "show".
     */
    static class Recorder implements BannerListener, FeedListener, Splashlistener, ScreenVideoListener, VideoListener, ScreenListener {
        final List<String> events = new ArrayList<>();
        View view;

        /**
         * The first success or error in arrival order; show, click, start and later events never
         * count, so a single load's result is unambiguous.
         */
        String outcome() {
            for (String event : events) {
                if (event.equals("success") || event.startsWith("error:")) {
                    return event;
                }
            }
            return null;
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onSuccess(View view) {
            // Kept so feed tests can inspect the delivered view.
            this.view = view;
            events.add("success");
        }

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onAdClicked() {
            events.add("click");
        }

        @Override
        public void onClicked() {
            events.add("click");
        }

        @Override
        public void onDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onVideoStart() {
            events.add("start");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    }
}
