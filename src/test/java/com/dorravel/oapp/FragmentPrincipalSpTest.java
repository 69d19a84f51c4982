/*
 * Robolectric tests of FragmentPrincipalSp, the launcher screen. With a network it initializes
 * UnityAds with the mystring5native string as game id, then opens FragmentPrincipal and finishes,
 * and it does this even when initialization fails. Without a network it shows mxcvxmzmvcvcxv and a
 * toast, starts nothing and stays open.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentPrincipalSpTest {

    @Test
    public void launcherInitializesAdsWithTheGameIdThenOpensMainScreen() throws Exception {
        // The game id is a static field that outlives earlier tests, so it is cleared first to
        // show that this launch set it.
        Screens.adsField("gameId").set(null, null);
        Activity entry = Screens.launch();

        assertEquals(entry.getString(R.string.mystring5native), Screens.adsField("gameId").get(null));
        Screens.follow(entry, FragmentPrincipal.class);
    }

    @Test
    public void whenAdsFailToInitializeItStillOpensMainScreen() throws Exception {
        // whileAdsFail clears the error in a finally block, so later tests initialize normally.
        Screens.whileAdsFail("initializationError", UnityAds.UnityAdsInitializationError.INTERNAL_ERROR,
                () -> Screens.follow(Screens.launch(), FragmentPrincipal.class));
    }

    @Test
    public void withoutNetworkShowsTheMessageAndStays() {
        Screens.noNetwork();
        Activity entry = Robolectric.buildActivity(FragmentPrincipalSp.class).setup().get();

        assertEquals(View.VISIBLE, entry.findViewById(R.id.mxcvxmzmvcvcxv).getVisibility());
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());
    }
}
