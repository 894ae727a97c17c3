/*
 * Builds BannerActivity as JobsTest does, but prints instead of asserting. run waits until the
 * banner has content and images, dumps the banner_container tree, clicks the screen's button and
 * dumps the dialog's content view, then prints the log and the reports. imagesLoaded and print
 * both walk a view tree depth-first, and print adds two spaces of indent for each level.
 */
package com.eldatix.yb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatix.yb.activity.BannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The sample screen, started as Android starts it (here under Robolectric) against the stub config
 * server that AdTestSupport starts: prints the banner it shows, what its button's interaction ad
 * shows, the SDK's log lines and the reports the server received. Run it with the README's run command; the plain test run
 * leaves it out.
 */
public class SampleScreen extends AdTestSupport {

    @Test
    public void run() throws Exception {
        try (ActivityController<BannerActivity> controller = Robolectric.buildActivity(BannerActivity.class).setup()) {
            FrameLayout container = controller.get().findViewById(R.id.banner_container);
            // The container must first hold a group with children, because imagesLoaded is true
            // for an empty tree; the images arrive later still, hence the second wait.
            waitFor(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() > 0);
            waitFor(() -> imagesLoaded(container));
            System.out.println("banner_container:");
            print(container, "  ");

            ((ViewGroup) container.getParent()).getChildAt(1).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("interaction ad (dialog showing: " + dialog.isShowing() + "):");
            print(dialog.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

            // Half a second lets work still running off the main thread post its results, and idle
            // then runs them, so late log lines and reports are printed too.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("log:");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.startsWith("YB")) {
                    System.out.println("  " + item.tag + ": " + item.msg);
                }
            }
            System.out.println("reports received by the server:");
            for (Object report : server.reports()) {
                System.out.println("  " + report);
            }
        }
    }

    /** Whether every yb_banner_iv under view holds its image. */
    private static boolean imagesLoaded(View view) {
        // Only yb_banner_iv views are checked, by their drawable. Any other leaf, and any group
        // whose children all pass, counts as loaded.
        if (view.getId() == R.id.yb_banner_iv) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void print(View view, String indent) {
        // Builds one line per view, for example "View (colour #FF3D7EFF)" after the indent for the
        // stub SDK's solid view, because %08X prints all eight ARGB hex digits of 0xFF3D7EFF.
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view.getBackground() instanceof ColorDrawable) {
            line += String.format(" (colour #%08X)", ((ColorDrawable) view.getBackground()).getColor());
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() != null ? " (image loaded)" : " (no image)";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
