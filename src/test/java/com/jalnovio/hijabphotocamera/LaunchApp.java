/*
 * Walks the app's start-up chain under Robolectric: each screen is built from the intent the
 * previous one started, and the main looper is advanced in 100 ms steps to let posted timers fire.
 * A screen gets at most 50 steps, five seconds of simulated time. The walk stops at the first
 * dialog that is showing, or when a screen starts nothing within that time. It asserts nothing;
 * its output is the printed lines.
 */
package com.jalnovio.hijabphotocamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a phone would: the manifest's LAUNCHER activity first, then
 * each screen it opens while the clock runs, printing every screen up to the privacy dialog.
 * Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null launch intent ends the loop before any screen is built.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            // The component class is loaded by name; asSubclass throws if it isn't an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            // Cleared so the inner loop runs until this screen starts another one.
            intent = null;
            for (int tenths = 0; tenths < 50 && intent == null; tenths++) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog: " + shadowOf(dialog).getTitle());
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Checked after every step, so the next screen is built as soon as one is started.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
