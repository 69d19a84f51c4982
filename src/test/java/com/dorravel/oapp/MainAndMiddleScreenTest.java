/*
 * Robolectric tests of the main screen FragmentPrincipal, the middle screen FragmentActivity, and
 * the share icon the three screens have in common. The main screen shows its spinner for four
 * seconds, then a start button that opens FragmentActivity. It does so whether the ad loads, fails
 * to load or fails to show, but without a network it only shows a toast. The middle screen's
 * sdjindonw opens ActivityFragment, and its back arrow and back key lead to the main screen.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAndMiddleScreenTest {
    /**
     * The developer page that every share icon must open.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/developer?id=Sample+Apps+Studio";

    private static Activity mainScreenAfterSpinner() {
        // Built directly, not through the launcher, so UnityAds holds a game id only if an earlier
        // test stored one.
        Activity main = Robolectric.buildActivity(FragmentPrincipal.class).setup().get();
        // 4000 ms brings up the start button in place of the spinner.
        Screens.idle(4000);
        return main;
    }

    @Test
    public void mainScreenShowsStartAfterFourSecondsThenOpensMiddleScreenAfterTheAd() {
        Activity main = Screens.follow(Screens.launch(), FragmentPrincipal.class);
        View spinner = main.findViewById(R.id.mnnbmzzz);
        View start = main.findViewById(R.id.mnbbbbbb);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, start.getVisibility());

        Screens.idle(4000);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Screens.follow(main, FragmentActivity.class);
    }

    @Test
    public void mainScreenOpensMiddleScreenWhenTheAdFailsToLoad() throws Exception {
        // With no game id, loading reports NOT_INITIALIZED; start must still open the middle
        // screen.
        Screens.adsField("gameId").set(null, null);
        Activity main = mainScreenAfterSpinner();
        main.findViewById(R.id.mnbbbbbb).performClick();
        Screens.follow(main, FragmentActivity.class);
    }

    @Test
    public void whenTheAdFailsToShowStartStillOpensTheNextScreen() throws Exception {
        Screens.whileAdsFail("showError", UnityAds.UnityAdsShowError.INTERNAL_ERROR, () -> {
            // Going through the launcher stores a game id, so loading succeeds and the show call
            // reaches the injected error.
            Activity main = Screens.follow(Screens.launch(), FragmentPrincipal.class);
            Screens.idle(4000);
            main.findViewById(R.id.mnbbbbbb).performClick();
            Activity middle = Screens.follow(main, FragmentActivity.class);
            // Checks that the chain continues past the failed ad into the steps screen.
            middle.findViewById(R.id.sdjindonw).performClick();
            Screens.follow(middle, ActivityFragment.class);
        });
    }

    @Test
    public void withoutNetworkStartOnlyShowsTheToast() {
        Screens.noNetwork();
        Activity main = mainScreenAfterSpinner();
        // Without a network, the click only shows a toast, starts nothing and leaves the screen
        // open.
        main.findViewById(R.id.mnbbbbbb).performClick();

        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void middleScreenStartOpensStepsScreen() {
        Activity middle = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        middle.findViewById(R.id.sdjindonw).performClick();
        Screens.follow(middle, ActivityFragment.class);
    }

    @Test
    public void middleScreenBackArrowAndBackKeyOpenMainScreen() {
        Screens.assertBackOpens(FragmentActivity.class, FragmentPrincipal.class);
    }

    @Test
    public void shareIconsOpenTheDevelopersStorePage() {
        for (Class<? extends Activity> screen : List.of(FragmentPrincipal.class, FragmentActivity.class,
                ActivityFragment.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.imageviewshare).performClick();

            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The class name is the assertion message, so a failure shows which screen broke.
            assertEquals(screen.getName(), Intent.ACTION_VIEW, intent.getAction());
            assertEquals(STORE_PAGE, intent.getDataString());
        }
    }
}
