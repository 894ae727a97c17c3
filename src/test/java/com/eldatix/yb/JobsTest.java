/*
 * Each test starts one SDK job through its public entry point, mostly through the inherited load
 * helper, and checks what a host app would see: views added to frame, dialogs found through
 * ShadowDialog, callback names collected in recorder.events and reports received by the server.
 * Time-based behaviour is driven by idling Robolectric's main looper, for instance six seconds to
 * pass the stub splash's five-second countdown. The stub toutiao SDK answers inside its own calls,
 * so the video and interaction tests see every callback once the looper is idle.
 */
package com.eldatix.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldatix.yb.activity.BannerActivity;
import com.eldatix.yb.base.YBSdk;
import com.eldatix.yb.cache.CacheManager;
import com.eldatix.yb.feed.YBNativeFeedAd;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.report.AdReporter;
import com.eldatix.yb.screenvideo.YBScreenvideoAd;
import com.eldatix.yb.video.YBRewardVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

/**
 * One test a job of shared/JOBS.md, each started as an app starts it.
 */
public class JobsTest extends AdTestSupport {

    @Test
    public void sampleScreenShowsServedBannerAndItsButtonTheInteractionAd() throws Exception {
        // setup() takes the activity through create, start and resume, as Android does, so
        // BannerActivity starts its own banner load; the test only waits for the flipper to
        // appear.
        BannerActivity screen = Robolectric.buildActivity(BannerActivity.class).setup().get();
        FrameLayout container = screen.findViewById(R.id.banner_container);
        waitFor(() -> screen.findViewById(R.id.viewFlipper) != null);
        ViewFlipper flipper = screen.findViewById(R.id.viewFlipper);
        assertEquals(2, flipper.getChildCount());

        ((ViewGroup) container.getParent()).getChildAt(1).performClick();
        // The click above is on the container's sibling, the screen's button. The interaction ad
        // it loads shows its dialog only some time later, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(application = Application.class)
    public void toutiaoLoadsWorkOnlyOnceTheSdkIsSetUp() throws Exception {
        // Clearing the static ttAdManager by reflection puts YBSdk back in its not-set-up state,
        // whatever set it before. The plain Application keeps any Application subclass from
        // setting it at startup.
        Field manager = YBSdk.class.getDeclaredField("ttAdManager");
        manager.setAccessible(true);
        manager.set(null, null);
        assertEquals("error:SDK未初始化成功", load("screenvideo", "gate", SECRET));

        YBSdk.init(activity, APP);
        assertEquals("success", load("screenvideo", "gate", SECRET));
    }

    @Test
    public void bannerShowsTheFirstRankedNetwork() throws Exception {
        assertEquals("success", load("banner", "gate", SECRET));
        assertEquals(1, frame.getChildCount());
        assertTrue(recorder.events.contains("show"));
    }

    @Test
    public void feedAdSplashViewCountsDownItsSkipAndDismisses() throws Exception {
        YBNativeFeedAd.getInstance().loadNativeAd(activity, activity, APP, "gate", SECRET, "1", recorder);
        // Style "1" gives a view with a skip counter that starts at 5, handed to recorder.view
        // once it is loaded.
        waitFor(() -> recorder.view != null);
        TextView skip = recorder.view.findViewById(R.id.sp_skip);
        assertEquals("跳过 5", skip.getText().toString());

        // Idling six seconds of main-looper time runs every task posted for that span, which is
        // past the five-second countdown, so the view must have dismissed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(recorder.events.contains("dismiss"));
    }

    @Test
    public void feedAdBannerAndDialogViews() throws Exception {
        assertEquals("success", load("feed", "gate", SECRET));
        // The stub TTFeedAd titles its ad "toutiao " plus the code id, so this text shows the
        // banner view used the toutiao ad for code id 901121400.
        assertEquals("toutiao 901121400", ((TextView) recorder.view.findViewById(R.id.banner_title)).getText().toString());

        YBNativeFeedAd.getInstance().loadNativeAd(activity, activity, APP, "gate", SECRET, "3", recorder);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.screen_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(recorder.events.contains("dismiss"));
    }

    @Test
    public void splashShowsInTheFrameAndDismissesWhenItsTimeIsOver() throws Exception {
        assertEquals("success", load("splash", "gate", SECRET));
        assertEquals(1, frame.getChildCount());

        // The stub splash posts onAdTimeOver 5000 ms after its listener is set, and six idle
        // seconds fire it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(recorder.events.contains("dismiss"));
    }

    @Test
    public void fullScreenVideoIsCachedUntilShownOnce() throws Exception {
        YBScreenvideoAd video = YBScreenvideoAd.getInstance();
        assertEquals("success", load("screenvideo", "gate", SECRET));
        assertTrue(video.isCache());

        video.showScreenVideoAd(activity);
        // The stub video calls show, complete and close inside showScreenVideoAd. Idling then runs
        // whatever the SDK posted to the main thread, and afterwards the ad is no longer cached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "start", "complete", "close"), recorder.events);
        assertFalse(video.isCache());
    }

    @Test
    public void rewardVideoIsCachedUntilShownOnce() throws Exception {
        YBRewardVideoAd video = YBRewardVideoAd.getInstance();
        assertEquals("success", load("reward", "gate", SECRET));
        assertTrue(video.isCache());

        video.showVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "start", "complete", "close"), recorder.events);
        assertFalse(video.isCache());
    }

    @Test
    public void interactionAdIsShownOnTheActivityAndDismissed() throws Exception {
        assertEquals("success", load("interaction", "gate", SECRET));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.dismiss();
        // Dialog delivers its dismiss listener through a posted message, so the looper must idle
        // before the stub's onAdDismiss reaches recorder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "show", "dismiss"), recorder.events);
    }

    @Test
    public void serverReceivesTheReportedEvent() throws Exception {
        AdReporter.report(activity, APP, "gate", "4", "ybad", "101");
        // The last three arguments reach the server and come back from reports as one
        // space-separated string.
        assertEquals(Arrays.asList("4 ybad 101"), reports(1));
    }

    @Test
    public void cachedAdIsHandedOutOnceAndExpiresAfterItsValidity() {
        CacheManager cache = CacheManager.getInstance();
        cache.put("fresh", "ad", APP, "gate", String.valueOf(System.currentTimeMillis()));
        assertFalse(cache.isExpired("fresh"));
        assertEquals("ad", cache.get("fresh"));
        cache.remove("fresh");
        assertNull(cache.get("fresh"));

        // Stamped two hours back (2 * 60 * 60 * 1000 = 7,200,000 ms), the entry counts as expired
        // and get returns nothing. A key that was never put also counts as expired.
        cache.put("old", "ad", APP, "gate", String.valueOf(System.currentTimeMillis() - 2 * 60 * 60 * 1000));
        assertTrue(cache.isExpired("old"));
        assertNull(cache.get("old"));
        assertTrue(cache.isExpired("never"));
    }

    @Test
    public void unreachableServerIsANetworkErrorForEveryLoader() throws Exception {
        // Port 0 binds a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so every request to the new baseUrl fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            RetrofitClient.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        for (String loader : LOADERS) {
            assertEquals(loader, "error:网络错误", load(loader, "gate", SECRET));
        }
    }
}
