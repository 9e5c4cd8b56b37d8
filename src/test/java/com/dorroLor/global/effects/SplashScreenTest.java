/*
 * Runs SplashScreen end to end in one Robolectric test. The activity asks for BoomServiceX, and
 * the test creates and starts that service itself, because Robolectric only records the request.
 * It then joins every SplashLoaderThread and drains the main looper before checking the first-run
 * results: the native library flag, files in the media zip directory, the default theme
 * preferences, the rendered theme bitmaps, and that the splash opened Preferences and finished.
 * The xhdpi qualifier fixes the density at 2, and the bitmap heights checked below depend on it.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.MediaShare;
import dorroLor.beatbox.media.flash.ThemeImageRenderer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void splashStartsTheServiceDoesTheFirstRunWorkAndOpensTheMainMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = AppConfig.prefs;
        // Static state from earlier runs is cleared so the assertions can only pass on what this
        // splash run sets.
        BoomServiceX.globalContext = null;
        ThemeImageRenderer.grainBitmap = ThemeImageRenderer.surfaceBitmap = ThemeImageRenderer.shadowBitmap = null;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The loader asks for the service; the system creates it
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) == null) Thread.sleep(10);
        assertEquals(BoomServiceX.class.getName(), service.getComponent().getClassName());
        // startCommand with no flags and start id 1, delivering the same intent the splash sent.
        Robolectric.buildService(BoomServiceX.class, service).create().startCommand(0, 1);
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof SplashLoaderThread) thread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BoomServiceX.isNativeLibraryLoaded);
        assertTrue(MediaShare.getZipDir().list().length > 0);
        assertEquals(MainUiHelper.defaultThemesJson, prefs.getString("boomcap_music_themes", null));
        assertEquals("Blue Metallic", prefs.getString("theme_currently_active", null));
        assertEquals("rbUseGradientEffect_-13872284_-7428415_-13872284_0.0", prefs.getString("theme_seekbars_gradient", null));
        assertNotNull(ThemeImageRenderer.grainBitmap);
        assertNotNull(ThemeImageRenderer.surfaceBitmap);
        // Pixel dimensions are taken as they are: 20dp and 56dp at density 2
        assertEquals(40, ThemeImageRenderer.surfaceBitmap.getHeight());
        assertEquals(112, ThemeImageRenderer.shadowBitmap.getHeight());
        assertEquals(Preferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
