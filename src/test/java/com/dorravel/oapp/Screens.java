package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Joins the screens in tests the way the app does: each starts the intent the last one started. */
final class Screens {
    private Screens() {
    }

    /** Starts the launcher screen that the manifest names. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FragmentPrincipalSp.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FragmentPrincipalSp.class, intent).setup().get();
    }

    /** Asserts that {@code from} opened {@code next} and finished, then starts that screen. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The back arrow and the back key of {@code screen} both open {@code previous} and finish. */
    static void assertBackOpens(Class<? extends Activity> screen, Class<? extends Activity> previous) {
        Activity byArrow = Robolectric.buildActivity(screen).setup().get();
        byArrow.findViewById(R.id.imageviewarrowback).performClick();
        follow(byArrow, previous);

        Activity byKey = Robolectric.buildActivity(screen).setup().get();
        byKey.onBackPressed();
        follow(byKey, previous);
    }

    /** Runs the main looper's posts that fall due within {@code millis}. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A static field of the ads stand-in: its game id or a failure it reports. It lives on across tests. */
    static Field adsField(String name) throws ReflectiveOperationException {
        Field field = UnityAds.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs {@code run} while the ads stand-in reports {@code error}, held in field {@code name}. */
    static void whileAdsFail(String name, Object error, Runnable run) throws ReflectiveOperationException {
        adsField(name).set(null, error);
        try {
            run.run();
        } finally {
            adsField(name).set(null, null);
        }
    }
}
