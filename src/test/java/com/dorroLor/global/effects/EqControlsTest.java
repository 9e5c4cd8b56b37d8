/*
 * Robolectric tests that drive the equalizer screen's controls as a user would and check where
 * each value ends up: the shared preferences, the shown labels, the Android equalizer effect or
 * the native engine's call log. Every test shares one preference store through the static fields
 * wired in setUp. Each test then starts BoomServiceX, opens GraphicEQ_Options with the main menu's
 * extras and waits for its start-up work. Only after that does it touch bars, knobs, dialogs or
 * keys. Ultra mode is switched on through the toggle_advanced_mode preference, written before the
 * screen opens.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;
import dorroLor.beatbox.media.verticalbars.VerticalSeekBar;

/** The equalizer screen's bars and their listeners, as the screen wires them. */
@RunWith(RobolectricTestRunner.class)
public class EqControlsTest {

    /**
     * The test application, taken fresh in setUp for each test.
     */
    Application app;
    /**
     * The default shared preferences, which the tests write before opening the screen and read
     * back afterwards.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The chained assignment points AppConfig and the service at the same store, so a value a
        // test writes is the value the screen and the service read.
        AppConfig.prefs = BoomServiceX.sharedMediaPrefs = prefs;
        // Rebuilt from the same store each time, so the points and permissions used by the
        // Lite/upgrade checks start from what this test wrote.
        BoomServiceX.mObsPreferences = BoomServiceX.constructPreferences(prefs, app);
        BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    }

    /** Opens the screen as the main menu does and lets its start-up threads and posts finish. */
    GraphicEQ_Options openScreen() throws InterruptedException {
        // The service is created first, so its static state, such as audioManager, exists before
        // the activity's start-up reads it.
        Robolectric.buildService(BoomServiceX.class).create();
        // Without the LayoutType extra the screen builds no controls (see
        // launchWithoutLayoutTypeBuildsNoScreen). Allow_Back_Press_Return is what makes Back
        // return to Preferences.
        Intent intent = new Intent(app, GraphicEQ_Options.class).putExtra("LayoutType", "Equalizer")
                .putExtra("Allow_Back_Press_Return", true);
        GraphicEQ_Options screen = Robolectric.buildActivity(GraphicEQ_Options.class, intent).setup().get();
        // The start-up threads are not joined here, so real sleeps give them wall time. Each round
        // also runs 100 ms of main-looper time, for about 3 s of sleep and 6 s of posted work in
        // all.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return screen;
    }

    /**
     * Sends one touch at the bar's horizontal centre and the given height in view coordinates,
     * with both timestamps set to now so DOWN, MOVE and UP can share one instant.
     */
    static void touch(VerticalSeekBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
    }

    /**
     * The bar follows the finger up and down its height. With the EQ toggle off a user move is saved,
     * shown and clears the preset name, but does not reach the effect.
     */
    @Test
    public void bandBarFollowsTheFingerAndWithTheEqOffOnlySaves() throws Exception {
        // A preset name is stored first, so that clearing it on a user move can be seen.
        prefs.edit().putString("eq_current_preset", "Rock").commit();
        GraphicEQ_Options screen = openScreen();
        AudioEffectParams.setSessionEnabled(app, null, 0, true);
        // Sets the preamp to 10 and all ten bars to 60, the values the reset test writes as flat.
        BoomServiceX.setEQParams(10, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60);
        VerticalSeekBar bar = screen.eqBar1;

        // A touch at the very top (y = 0) sets the vertical bar to its maximum at once.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertEquals(bar.getMax(), bar.getProgress());
        // The bar's max is 120 (a top touch stores "120" in the other tests), so three quarters of
        // the way down gives 120 × (1 − 3/4) = 30.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() * 3 / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 3 / 4f);

        assertEquals(30, bar.getProgress());
        assertEquals("30", prefs.getString("eq_bar1_value", null));
        assertEquals(screen.formatDb(30, false),
                ((TextView) ((ViewGroup) bar.getParent()).getChildAt(0)).getText().toString());
        assertEquals("", prefs.getString("eq_current_preset", null));
        // The band level stays 0 because the EQ toggle was never switched on: the move is saved
        // and shown but not applied.
        assertEquals(0, AudioEffectParams.equalizer.getBandLevel((short) 0));
    }

    /**
     * Looks up a view id by its resource name, for views the test does not reference through R.
     */
    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void tempoKnobReachesTheEngineInUltraMode() throws Exception {
        // toggle_advanced_mode is the Ultra-mode switch. In Ultra mode the second knob is tempo;
        // outside it, the same knob sets reverb.
        prefs.edit().putBoolean("toggle_advanced_mode", true).commit();
        // Loads the native libraries so the engine calls are recorded in the log that engineLog
        // reads.
        BoomServiceX.loadNativeLibraries(app);
        GraphicEQ_Options screen = openScreen();
        long now = SystemClock.uptimeMillis();
        // The rotation is set directly. The knob acts only on the ACTION_UP that follows, whose
        // coordinates do not matter.
        screen.tempoKnob.setRotation(135f);
        screen.tempoKnob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(135, prefs.getInt("effect_tempo", 0));
        // A new BoomServiceXTest instance is made only to reach its engineLog helper. The tempo
        // reaches the engine as the same 135 that was stored.
        assertTrue(new BoomServiceXTest().engineLog().contains("setPitchValue 135"));
        assertEquals("Tempo", ((TextView) screen.findViewById(id("txtTempoSpeed"))).getText().toString());
    }

    /** The preamp is Ultra-only: outside Ultra mode releasing it asks, and OK sets it back to 0 dB;
     * the Equalizer takes the bars alone. */
    @Test
    public void preampOutsideUltraModeIsSetBackToZeroDb() throws Exception {
        // With the toggle on, bar 1 at 100 is 100 × 0.25 − 15 = +10 dB, which the Equalizer holds
        // as band level 500.
        prefs.edit().putBoolean("toggle_graphic_eq", true).putString("eq_bar1_value", "100").commit();
        GraphicEQ_Options screen = openScreen();
        assertEquals(500, AudioEffectParams.equalizer.getBandLevel((short) 0));
        VerticalSeekBar preamp = screen.preAmpBar;
        // A top press sets the preamp to its maximum, stored as "20". Since 10 is 0 dB (formatDb),
        // the preamp runs from −10 to +10 dB.
        touch(preamp, MotionEvent.ACTION_DOWN, 0);
        touch(preamp, MotionEvent.ACTION_UP, 0);
        assertEquals("20", prefs.getString("preamp_value", null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK on the Ultra-only dialog puts the preamp back to 10 (0 dB) in the bar, the preference
        // and the label, and closes the dialog.
        dialog.findViewById(id("btnOK")).performClick();
        assertEquals(10, preamp.getProgress());
        assertEquals("10", prefs.getString("preamp_value", null));
        assertEquals(screen.formatDb(10, true),
                ((TextView) ((ViewGroup) preamp.getParent()).getChildAt(0)).getText().toString());
        assertTrue(!dialog.isShowing());
        // The band level is still 500 both before and after the preamp move, because the Equalizer
        // takes only the band bars.
        assertEquals(500, AudioEffectParams.equalizer.getBandLevel((short) 0));
    }

    /** In Ultra mode without allow_effects, releasing the stereo knob offers the upgrade; Back is held, Later resets the width. */
    @Test
    public void stereoKnobUpgradeLaterResetsTheWidth() throws Exception {
        prefs.edit().putBoolean("toggle_advanced_mode", true).commit();
        GraphicEQ_Options screen = openScreen();
        screen.stereoKnob.setRotation(110f);
        // Turning the knob already saves the width as its rotation divided by stereoWidthScale,
        // before any touch event.
        assertEquals(110f / screen.stereoWidthScale, Double.parseDouble(prefs.getString("stereo_width", null)), 1e-6);
        long now = SystemClock.uptimeMillis();
        screen.stereoKnob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Both halves of a Back press are sent. The dialog stays open, so Back cannot dismiss the
        // upgrade offer.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // btnCancel is the Later button. It closes the dialog and puts both the knob and the
        // stored width back to 0.
        dialog.findViewById(id("btnCancel")).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(0f, screen.stereoKnob.getRotation(), 0f);
        assertEquals(0.0, Double.parseDouble(prefs.getString("stereo_width", null)), 0);
    }

    /**
     * Presses and releases at the right edge (width − 1), at mid-height, which moves a horizontal
     * SeekBar to its maximum.
     */
    static void slideToEnd(SeekBar bar) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
    }

    /** On this ABI (not armeabi) bass goes to the engine through filter set 2, treble through set 6. */
    @Test
    public void bassAndTrebleSlidersSaveAndReachTheEngineInUltraMode() throws Exception {
        prefs.edit().putBoolean("toggle_advanced_mode", true).commit();
        BoomServiceX.loadNativeLibraries(app);
        GraphicEQ_Options screen = openScreen();
        slideToEnd(screen.bassBar);
        slideToEnd(screen.trebleBar);
        // The maximum of both sliders is 15, and it is saved as a string.
        assertEquals("15", prefs.getString("bass_value", null));
        assertEquals("15", prefs.getString("treble_value", null));
        List<String> log = new BoomServiceXTest().engineLog();
        // The engine log lines must match exactly, including the fixed frequency arguments after
        // the slider value.
        assertTrue(log.contains("setFilterParams 15 31 240"));
        assertTrue(log.contains("setTrebleValues 15 3500 17000"));
    }

    /** In Ultra mode, Lite without allow_eq: switching the EQ on saves it and offers the trial; with allow_eq it does not. */
    @Test
    public void eqToggleInLiteShowsTheTrialDialog() throws Exception {
        prefs.edit().putBoolean("toggle_advanced_mode", true).commit();
        GraphicEQ_Options screen = openScreen();
        // In Lite without allow_eq, the first click still saves the toggle as on and then shows
        // the trial dialog, whose OK button reads "Yes".
        screen.eqToggle.performClick();
        assertTrue(prefs.getBoolean("toggle_graphic_eq", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Yes", ((Button) dialog.findViewById(id("btnOK"))).getText().toString());
        dialog.findViewById(id("btnCancel")).performClick();
        assertFalse(dialog.isShowing());

        // Credits 4000 points and recomputes permissions, which is how this test gives the screen
        // allow_eq.
        FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, 4000);
        BoomServiceX.configureAppPermissions(app);
        // The toggle was left on, so this click turns it off and the next turns it on again.
        screen.eqToggle.performClick();
        assertFalse(prefs.getBoolean("toggle_graphic_eq", true));
        screen.eqToggle.performClick();
        // The latest dialog is still the earlier trial dialog, so turning the EQ on with allow_eq
        // shows no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** The stream chosen in ultra_stream_config steps by one per key; music is left alone. */
    @Test
    public void volumeKeysInAdvancedModeStepTheChosenStream() throws Exception {
        // In Ultra mode the volume keys act on the stream stored under ultra_stream_config, here
        // the alarm stream.
        prefs.edit().putBoolean("toggle_advanced_mode", true).putInt("ultra_stream_config", AudioManager.STREAM_ALARM).commit();
        GraphicEQ_Options screen = openScreen();
        AudioManager audio = BoomServiceX.audioManager;
        // Starting the alarm stream at 3 leaves room to step one up (4) and two down (2).
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(music, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Opened from the main menu (Allow_Back_Press_Return), Back starts Preferences and finishes. */
    @Test
    public void backReturnsToTheMainMenu() throws Exception {
        GraphicEQ_Options screen = openScreen();
        // Back is sent as a full down/up pair, as the framework delivers it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Preferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
