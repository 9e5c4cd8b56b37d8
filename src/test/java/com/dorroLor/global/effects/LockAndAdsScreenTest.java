/*
 * Robolectric tests for the screens shown over a locked device. One test follows the lock screen
 * and the ads overlay through their background work: the volume keys are redirected, session
 * refresh messages are shown, and each screen finishes in turn. The other checks that the
 * LockScreen_Intent window handles the volume keys itself and clears its static instance when it
 * is destroyed. That work runs on real threads, so waitFor polls with real sleeps while running
 * the main looper. The started service is destroyed after each test.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockAndAdsScreenTest {

    /**
     * Kept so tearDown can destroy the service a test started. It is null when a test fails before
     * starting one.
     */
    ServiceController<BoomServiceX> service;

    @After
    public void tearDown() {
        if (service != null)
            service.destroy();
    }

    /**
     * Repeats until the condition holds. Each round first fails with "timed out" once the
     * real-time deadline has passed, then runs posted main-thread work and sleeps 50 ms so
     * background threads can progress.
     */
    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * A recursive search of the view tree for a TextView whose text starts with the given prefix,
     * so longer messages still match.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void overlaysShowTheirTextAndFinishAfterTheirWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        BoomServiceX.sharedMediaPrefs = prefs;
        // The EQ is switched on before the service starts, so the refresh on the lock screen has
        // effects to restore.
        prefs.edit().putBoolean("toggle_graphic_eq", true).commit();
        service = Robolectric.buildService(BoomServiceX.class).create();
        AudioEffectParams.setSessionEnabled(app, null, 0, false);
        // The keyguard helper is set up first, and then the shadow reports the device as locked
        // for the lock screen to act on.
        KeyguardHelper.initKeyguardManager(app);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        ActivityController<LockScreen> lock = Robolectric.buildActivity(LockScreen.class).setup();
        // Over the lock screen the volume keys go to LockScreen_Intent
        assertEquals(LockScreen_Intent.class.getName(), shadowOf(lock.get()).getNextStartedActivity().getComponent().getClassName());
        // Handling the volume key returns true, so the key counts as consumed.
        assertTrue(lock.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        ActivityController<AdsScreen> ads = Robolectric.buildActivity(AdsScreen.class).setup();
        assertTrue(showsText(ads.get().getWindow().getDecorView(), "Refreshing Audio Sessions"));

        // The static progress dialog is created by background work, so the test waits up to 5 s
        // for it to exist and show.
        waitFor(() -> LockScreen.progressDialog != null && LockScreen.progressDialog.isShowing(), 5000);
        assertTrue(shadowOf(LockScreen.progressDialog).getMessage().toString().startsWith("Optimizing Equalizer"));

        // The sessions are refreshed: the stored effects are back, then the screen closes
        waitFor(() -> ads.get().isFinishing(), 10000);
        assertNotNull(AudioEffectParams.equalizer);
        assertFalse(lock.get().isFinishing());

        waitFor(() -> lock.get().isFinishing(), 25000);
        assertFalse(LockScreen.progressDialog.isShowing());
    }

    @Test
    public void lockScreenWindowTakesTheVolumeKeysUntilItIsLeft() {
        Application app = RuntimeEnvironment.getApplication();
        BoomServiceX.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(app);
        service = Robolectric.buildService(BoomServiceX.class).create();
        // The stored default stream is set to the system stream, and the test steps that stream
        // from 2 to 3 with one volume-up key.
        BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_SYSTEM;
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 2, 0);

        ActivityController<LockScreen_Intent> window = Robolectric.buildActivity(LockScreen_Intent.class).setup();
        // The window publishes itself in a static field while it is alive, and its content shows a
        // black background.
        assertSame(window.get(), LockScreen_Intent.instance);
        assertEquals(Color.BLACK, ((ColorDrawable) ((ViewGroup) window.get().findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
        // Handled here, so the window does not step the volume again
        assertTrue(window.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        // Pausing and stopping are enough to make the window finish. Destroying it then clears the
        // static instance.
        window.pause().stop();
        assertTrue(window.get().isFinishing());
        window.destroy();
        assertNull(LockScreen_Intent.instance);
    }
}
