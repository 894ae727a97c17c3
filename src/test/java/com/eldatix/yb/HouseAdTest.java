/*
 * A banner load for scene house ends on the house ad, whose materials fill a ViewFlipper. The
 * @Before load waits for that flipper to appear, because the banner is filled after loadBannerAd
 * returns. Each test then clicks or closes the ad and checks recorder's callbacks and the server's
 * reports.
 */
package com.eldatix.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.ViewFlipper;

import com.eldatix.yb.banner.YBBannerAd;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The banner's house ad ("ybad"), reached here after both networks of its scene fail.
 */
public class HouseAdTest extends AdTestSupport {

    private ViewFlipper flipper;

    @Before
    public void loadHouseAd() throws Exception {
        YBBannerAd.getInstance().loadBannerAd(activity, activity, APP, "house", SECRET, 640, 100, frame, recorder);
        waitFor(() -> frame.findViewById(R.id.viewFlipper) != null);
        flipper = frame.findViewById(R.id.viewFlipper);
    }

    @Test
    public void materialsFlipAndAClickOpensTheAdsPage() throws Exception {
        assertEquals(2, flipper.getChildCount());
        assertTrue(flipper.isAutoStart());

        flipper.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // With no app installed for the material, the click falls back to a VIEW intent for its
        // page.
        assertEquals("https://example.com/ad/101", page.getDataString());
        assertEquals(Arrays.asList("success", "show", "click"), recorder.events);
        // Reports can arrive in any order, so they are sorted before comparing: one from each
        // failed network and two from the house ad, for materials 102 and 101.
        assertEquals(Arrays.asList("2 gdt 0", "2 toutiao 0", "3 ybad 102", "4 ybad 101"), sorted(reports(4)));
    }

    @Test
    public void aClickOpensTheInstalledApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.eldatix.demo.one";
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).installPackage(app);
        // A launcher activity is registered for the package as well, because an installed package
        // without one gives no intent to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), launcher);

        flipper.performClick();
        assertEquals(app.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void closeDismissesAndReports() throws Exception {
        // Each material carries its own yb_banner_cancel. Closing the shown one removes the banner
        // from the frame and sends report 11 for material 101.
        flipper.getCurrentView().findViewById(R.id.yb_banner_cancel).performClick();
        assertEquals(0, frame.getChildCount());
        assertEquals(Arrays.asList("success", "show", "dismiss"), recorder.events);
        assertTrue(reports(4).contains("11 ybad 101"));
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }
}
