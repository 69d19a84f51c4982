/*
 * Robolectric tests of the ActivityFragment screen, which shows a rate dialog on start, then six
 * step buttons and a final button. A step counts as done once its background turns white, and the
 * final button opens FragmentActivity only when all six steps are done. The tests share state with
 * the screen through the "namestmp18" preferences file and its "r" flag. Screens.idle moves the
 * main looper forward to trigger delayed changes, and Screens.whileAdsFail makes the UnityAds
 * calls report an error.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {
    /**
     * The six step buttons in order; the final-button test confirms the first five by index and
     * handles the sixth on its own.
     */
    private static final int[] STEPS = {R.id.oneclockobtain1, R.id.oneclockobtain2,
            R.id.oneclockobtain3, R.id.oneclockobtain4, R.id.oneclockobtain5, R.id.oneclockobtain6};

    /**
     * The same preferences file the screen reads and writes the "r" flag in.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("namestmp18", Context.MODE_PRIVATE);
    }

    private static Activity start() {
        // setup() runs the activity through create, start and resume, so its views and any dialog
        // shown on start exist when this returns.
        return Robolectric.buildActivity(ActivityFragment.class).setup().get();
    }

    /** The screen as a user who has rated finds it: without the rate dialog. */
    private static Activity startRated() {
        // commit writes the flag synchronously, so it is already stored when start() builds the
        // screen.
        prefs().edit().putBoolean("r", true).commit();
        return start();
    }

    private static boolean isDone(Activity activity, int step) {
        // The cast throws ClassCastException if the background is not a ColorDrawable; any colour
        // other than Color.WHITE counts as not done.
        return ((ColorDrawable) activity.findViewById(step).getBackground()).getColor() == Color.WHITE;
    }

    private static Dialog press(Activity activity, int view) {
        activity.findViewById(view).performClick();
        // Returns the latest dialog shown in this test, not only one opened by this click; it is
        // null only if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialogAnswersAfterThreeSecondsAndEitherCloseButtonDismissesIt() {
        // Each close button gets a fresh screen: before three seconds a click leaves the dialog
        // open, and afterwards the same click dismisses it.
        for (int close : new int[] {R.id.nmxvccc, R.id.mnmnmmnm}) {
            start();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.mnvcxvc).getVisibility());
            dialog.findViewById(close).performClick();
            assertTrue(dialog.isShowing());

            // Runs every post due within 3000 ms, which swaps mcbxvzczxc for mnvcxvc in the
            // dialog.
            Screens.idle(3000);
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.mcbxvzczxc).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.mnvcxvc).getVisibility());
            dialog.findViewById(close).performClick();
            assertFalse(dialog.isShowing());
        }
        // Neither close button sets the flag, so the dialog would return on the next start.
        assertFalse(prefs().getBoolean("r", false));
    }

    @Test
    public void rateSavesTheFlagAndOpensTheStoreAppSoLaterStartsShowNoDialog() {
        Activity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.idle(3000);
        dialog.findViewById(R.id.bnvcccc).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("r", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The market URI carries the app's own package id from BuildConfig.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());

        start();
        // The second start shows no dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAStoreAppRateOpensTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http page resolves; with checkActivities on, starting the market URI finds no
        // activity, so the screen must fall back to the page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);

        Activity activity = start();
        Screens.idle(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.bnvcccc).performClick();

        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void confirmingAStepMarksItDoneAndShowsTheDoneLayoutAfterFourSeconds() {
        Activity activity = startRated();
        Dialog dialog = press(activity, R.id.oneclockobtain1);
        View ready = dialog.findViewById(R.id.fwf5y5u69);
        View spinner = dialog.findViewById(R.id.fet8wgyfebdsfdsf);
        View done = dialog.findViewById(R.id.asdaiwrbtdg8f);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Confirming marks the step at once, while the spinner keeps running and the done layout
        // stays hidden until 4000 ms pass.
        dialog.findViewById(R.id.dsfy544545y).performClick();
        assertTrue(isDone(activity, R.id.oneclockobtain1));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, done.getVisibility());

        Screens.idle(4000);
        assertEquals(View.GONE, ready.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void whenTheAdFailsToShowAStepStillOpensItsDialogAndIsMarkedDone() throws Exception {
        // Launching first stores a game id in UnityAds, so loading succeeds and the failure
        // reported comes from showing.
        Screens.launch();
        Screens.whileAdsFail("showError", UnityAds.UnityAdsShowError.INTERNAL_ERROR, () -> {
            Activity activity = startRated();
            press(activity, R.id.oneclockobtain2).findViewById(R.id.dsfy544545y).performClick();
            assertTrue(isDone(activity, R.id.oneclockobtain2));
        });
    }

    @Test
    public void finalButtonNeedsAllSixStepsThenOpensTheNextScreen() {
        Activity activity = startRated();
        // Confirms steps one to five; step six is then opened but closed with cvvve44457, so it
        // stays undone.
        for (int i = 0; i < 5; i++) {
            press(activity, STEPS[i]).findViewById(R.id.dsfy544545y).performClick();
            assertTrue(isDone(activity, STEPS[i]));
        }
        Dialog closed = press(activity, R.id.oneclockobtain6);
        closed.findViewById(R.id.cvvve44457).performClick();
        assertFalse(closed.isShowing());
        assertFalse(isDone(activity, R.id.oneclockobtain6));

        activity.findViewById(R.id.oneclockobtain7).performClick();
        // With one step undone, the final button only shows "Complete all" and starts nothing.
        assertEquals("Complete all", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        press(activity, R.id.oneclockobtain6).findViewById(R.id.dsfy544545y).performClick();
        activity.findViewById(R.id.oneclockobtain7).performClick();
        Screens.follow(activity, FragmentActivity.class);
    }

    @Test
    public void withoutNetworkStepsAndFinalButtonOnlyShowTheToast() {
        Screens.noNetwork();
        Activity activity = startRated();
        // No dialog has been shown in this test (the rate flag is set), so null proves the step
        // opened none.
        assertNull(press(activity, R.id.oneclockobtain3));
        activity.findViewById(R.id.oneclockobtain7).performClick();

        // One "No connection" toast from the step and one from the final button.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertFalse(isDone(activity, R.id.oneclockobtain3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backArrowAndBackKeyOpenTheMiddleScreen() {
        Screens.assertBackOpens(ActivityFragment.class, FragmentActivity.class);
    }
}
