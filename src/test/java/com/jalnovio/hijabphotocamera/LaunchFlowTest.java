/*
 * Robolectric tests for the launch path: Splash1's one-second hand-off, Splash2's first-run
 * consent dialog and its two ways to accept, the menu grid and its tap through to the editor, and
 * Splash3 ending the process. runClock advances the main looper, which is how posted delays and
 * the work posted by dialog clicks take effect. latestDialog asserts that a dialog is showing and
 * returns it. Consent state is read from the application through isPrivacyPending.
 */
package com.jalnovio.hijabphotocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private final PhotoEditorApplication application = (PhotoEditorApplication) RuntimeEnvironment.getApplication();

    private static void runClock(long millis) {
        // idleFor runs every task due within the given time; runClock(0) runs only tasks already
        // due, such as those posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void splash1LoadsTheInterstitialAndOpensSplash2AfterOneSecond() {
        Splash1 splash = Robolectric.buildActivity(Splash1.class).setup().get();
        // The private field is read by reflection; the test requires only that it is set once
        // Splash1 has started.
        assertNotNull(ReflectionHelpers.getField(application, "interstitialAd"));
        // 900 ms then 200 more brackets the one-second delay: nothing has started before it, and
        // Splash2 has started after it.
        runClock(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runClock(200);
        assertEquals(Splash2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAsksForConsentAndLaterLaunchesGoStraightToTheMenu() {
        // On a first launch consent is pending, so Splash2 shows the dialog titled with
        // R.string.perlu.
        Splash2 first = Robolectric.buildActivity(Splash2.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals(application.getString(R.string.perlu), shadowOf(dialog).getTitle().toString());
        // While the dialog is open nothing starts, so the menu waits for consent.
        assertNull(shadowOf(first).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runClock(0);
        assertFalse(application.isPrivacyPending());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Clears the recorded dialog so that the check below sees only what the second launch
        // shows.
        ShadowAlertDialog.reset();
        // Acceptance carries over to this second Splash2, which goes straight to the menu with no
        // dialog.
        Splash2 later = Robolectric.buildActivity(Splash2.class).setup().get();
        runClock(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingTheFullPrivacyTextAcceptsTheSameWay() {
        Splash2 splash = Robolectric.buildActivity(Splash2.class).setup().get();
        AlertDialog consent = latestDialog();
        // The neutral button swaps the consent dialog for one that shows the full text.
        consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        runClock(0);
        assertFalse(consent.isShowing());
        AlertDialog full = latestDialog();
        ArrayList<View> text = new ArrayList<>();
        full.getWindow().getDecorView().findViewsWithText(text, application.getString(R.string.privacy_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        // Only showing the full text doesn't count as consent.
        assertTrue(application.isPrivacyPending());

        // The positive button of the full-text dialog accepts, clears the pending state and opens
        // the menu, as the first dialog's button does.
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runClock(0);
        assertFalse(application.isPrivacyPending());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuListsEveryFrameAndATapHandsItsBitmapToTheEditor() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.rvFrames);
        // The adapter holds both frames, and both cells are laid out as children.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());

        ImageView second = list.getChildAt(1).findViewById(R.id.ivThumbnails);
        second.performClick();
        // The thumbnail's bitmap is exactly what the application now holds for the editor.
        assertEquals(((BitmapDrawable) second.getDrawable()).getBitmap(), application.getBitmap());
        assertEquals(EditorActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheMenuOpensSplash3WhichEndsTheProcessAfterOneSecond() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.onBackPressed();
        Intent closing = shadowOf(menu).getNextStartedActivity();
        assertEquals(Splash3.class.getName(), closing.getComponent().getClassName());

        // Built with the intent the menu started, as it would be on a device.
        Splash3 splash = Robolectric.buildActivity(Splash3.class, closing).setup().get();
        runClock(900);
        assertFalse(splash.isFinishing());
        // Splash3 calls System.exit; a SecurityManager whose checkExit throws turns that call into
        // an exception, so the test JVM keeps running.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            // The exit happens inside this looper run, between 900 and 1100 ms.
            runClock(200);
            // Reached only if no exit was attempted by then.
            throw new AssertionError("Splash3 did not exit");
        } catch (ExitTrapped exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restored even on failure, so later tests run without the trap.
            System.setSecurityManager(previous);
        }
        // Splash3 had already finished itself before it called exit.
        assertTrue(splash.isFinishing());
    }

    /**
     * Extends SecurityException, which is unchecked, so it passes out of System.exit and the
     * looper up to the catch.
     */
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
