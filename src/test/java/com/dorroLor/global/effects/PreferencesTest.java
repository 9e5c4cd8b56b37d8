/*
 * Robolectric tests of the Preferences main menu: each test starts the activity through startMenu,
 * taps list rows by position and checks the activity launched, the preference values written and
 * the dialogs shown. setUp points AppConfig and BoomServiceX at the same default SharedPreferences
 * before every test, so the values the tests write through prefs are the ones the app code reads.
 * The menu starts VersionCheckThread and FanCheckThread, so startMenu joins them and then drains
 * the main looper, letting any UI work they leave behind run before a test asserts.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both static fields get the same instance, so the tests' edits agree with what the app
        // reads through either field.
        AppConfig.prefs = BoomServiceX.sharedMediaPrefs = prefs;
        // mObsPreferences is rebuilt from the current prefs in every test, since each test runs
        // against a new Application.
        BoomServiceX.mObsPreferences = BoomServiceX.constructPreferences(prefs, app);
        // Reset because the calibration test changes this static, so each test starts from
        // STREAM_MUSIC.
        BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    }

    /** Starts the main menu and lets its start-up threads finish. */
    Preferences startMenu() throws InterruptedException {
        Preferences menu = Robolectric.buildActivity(Preferences.class).setup().get();
        // Threads are matched by class; joining them first means the idle() below also runs any
        // main-thread work they queued before ending.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof VersionCheckThread || thread instanceof FanCheckThread) thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    Intent click(Preferences menu, int position) {
        // Returns the next activity that the click started, or null if it started none.
        menu.preferenceList.performItemClick(menu.preferenceList.getChildAt(position), position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        Preferences menu = startMenu();
        Intent store = click(menu, 2);
        assertEquals("com.dorroLor.global.effects.UpgradeStore", store.getComponent().getClassName());
        assertEquals("store", store.getAction());
        assertEquals(About.class.getName(), click(menu, 3).getComponent().getClassName());

        // Ultra mode on: the output mix effects go and calls are listened for; off: they come back
        prefs.edit().putBoolean("toggle_graphic_eq", true).commit();
        // With toggle_graphic_eq on, creating the service applies the effects, so the ultra-mode
        // click has effects to remove and later restore.
        Robolectric.buildService(BoomServiceX.class).create();
        click(menu, 0);
        assertTrue(prefs.getBoolean("toggle_advanced_mode", false));
        assertNull(AudioEffectParams.equalizer);
        assertNull(BoomServiceX.environmentalReverb);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony listener is not in place right after the click, so it is polled with
        // waitFor instead of asserted at once.
        ReceiversTest.waitFor(() -> shadowOf(phone).getListener() != null);
        click(menu, 0);
        assertNotNull(AudioEffectParams.equalizer);
        assertTrue(BoomServiceX.environmentalReverb.getEnabled());

        menu.findViewById(R.id.btnGraphicEq).performClick();
        Intent eq = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorroLor.global.effects.GraphicEQ_Options", eq.getComponent().getClassName());
        assertEquals("Equalizer", eq.getStringExtra("LayoutType"));
        // Opening the equalizer screen also finishes the menu.
        assertTrue(menu.isFinishing());
    }

    /** Picks a calibration and answers the listening test. */
    void calibrate(Preferences menu, int item, int answer) {
        // Row 1 opens the calibration popup; item is a zero-based index into it, and answer is the
        // id of a button in the listening-test dialog that follows.
        click(menu, 1);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    @Test
    public void calibrationChoiceSetsAndSavesTheStream() throws Exception {
        Preferences menu = startMenu();
        // Item 2, the third entry, selects STREAM_DTMF, saves it and relabels row 1 as
        // Configuration 3.
        calibrate(menu, 2, R.id.btnOK);
        assertEquals(AudioManager.STREAM_DTMF, BoomServiceX.DEFAULT_AUDIO_STREAM);
        assertEquals(AudioManager.STREAM_DTMF, prefs.getInt("ultra_stream_config", -1));
        assertEquals("Calibration (Configuration 3)", ((TextView) menu.preferenceList.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Cancelling the test for item 1 must leave both the live stream and the saved one at the
        // earlier choice.
        calibrate(menu, 1, R.id.btnCancel);
        assertEquals(AudioManager.STREAM_DTMF, BoomServiceX.DEFAULT_AUDIO_STREAM);
        assertEquals(AudioManager.STREAM_DTMF, prefs.getInt("ultra_stream_config", -1));
    }

    @Test
    public void versionCheckShowsWhatsNewOncePerVersion() throws Exception {
        // A stored version of 0 makes What's New due; the menu is started twice to show the dialog
        // appears only on the first start.
        prefs.edit().putInt("last_published_version", 0).commit();
        startMenu();
        startMenu();
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "What's New".equals(shadowOf((AlertDialog) dialog).getTitle())) {
                assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("What is new in version 1.0"));
                shown++;
            }
        }
        // One dialog across both starts, and the stored version was raised to 1, which is why the
        // second start skipped it.
        assertEquals(1, shown);
        assertEquals(1, prefs.getInt("last_published_version", 0));
    }

    @Test
    public void firstQuitAsksForFeedbackUntilAnOptionIsSent() throws Exception {
        Preferences menu = startMenu();
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // OK with no option chosen keeps the dialog open and leaves first_app_quit unchanged.
        feedback.findViewById(R.id.btnOK).performClick();
        assertTrue(feedback.isShowing());
        assertTrue(prefs.getBoolean("first_app_quit", true));
        // Choosing an option and then OK dismisses the dialog and clears the flag, so later quits
        // do not ask again.
        feedback.findViewById(R.id.rbChoice_3).performClick();
        feedback.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!feedback.isShowing());
        assertTrue(!prefs.getBoolean("first_app_quit", true));
    }
}
