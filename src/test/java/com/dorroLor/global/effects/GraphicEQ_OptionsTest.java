/*
 * Robolectric tests that use the equalizer screen the way it is reached from the main menu:
 * through Preferences, with the service running, and with menu items invoked by reflection. The
 * tests check what presets, the theme editor, the stereo and reverb controls, reset and the Lite
 * upgrade gates write and apply. setUp points every static preference holder at one store. idle
 * then waits for the screen's named worker threads and runs posted main-thread work, and each test
 * calls it after any step that starts background work. optionsMenu rebuilds the menu from scratch
 * each time it is called. Tests therefore call it again after a state change, so that titles such
 * as theme entries or new presets are current.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dorroLor.beatbox.media.flash.ThemeImageRenderer;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

/**
 * Native graphics mode gives bitmaps real pixels, which the skin-background test reads back with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicEQ_OptionsTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppConfig.prefs = BoomServiceX.sharedMediaPrefs = prefs;
        BoomServiceX.mObsPreferences = BoomServiceX.constructPreferences(prefs, app);
        // Unlike EqControlsTest, this passes false as the last argument before each test.
        AudioEffectParams.setSessionEnabled(app, null, 0, false);
    }

    /**
     * Each of 20 rounds joins every live thread of the screen's worker classes, and any thread
     * whose stack mentions ResetEqualizerTask, then runs 250 ms of main-looper time. The rounds
     * repeat because posted work can start more threads and threads can post more work. A worker
     * of another class would not be waited for.
     */
    void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread instanceof DelayedInitThread || thread instanceof PresetCopyThread || thread instanceof SkinBitmapLoadThread
                        || thread instanceof MenuIconLoaderThread || thread instanceof EqResetThread || thread instanceof SaveThemeThread
                        || thread instanceof OverwriteThread || thread instanceof DeleteThemeThread
                        || java.util.Arrays.toString(thread.getStackTrace()).contains("ResetEqualizerTask"))
                    thread.join();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Opens the equalizer the way the main menu does, with the service running, and lets its start-up work finish. */
    GraphicEQ_Options openEq() throws Exception {
        // Clicking the menu's EQ button and taking its started intent gives the screen exactly the
        // extras the main menu sends.
        Robolectric.buildService(BoomServiceX.class).create();
        Preferences menu = Robolectric.buildActivity(Preferences.class).setup().get();
        menu.findViewById(R.id.btnGraphicEq).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        GraphicEQ_Options eq = Robolectric.buildActivity(GraphicEQ_Options.class, intent).setup().get();
        idle();
        return eq;
    }

    /** The options menu as the framework builds it for the screen; the icon loader attaches its listeners. */
    Menu optionsMenu(GraphicEQ_Options eq) throws Exception {
        // MenuBuilder is a hidden framework class, so it is built by reflection. The screen itself
        // is the Context, so the items it adds resolve its resources.
        Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder").getConstructor(Context.class).newInstance(eq);
        eq.onCreateOptionsMenu(menu);
        idle();
        return menu;
    }

    /**
     * MenuItem has no public invoke in its interface, so the item class's own invoke() is called
     * by reflection to run the item's action as a tap would.
     */
    static void click(MenuItem item) throws Exception {
        item.getClass().getMethod("invoke").invoke(item);
    }

    /**
     * A depth-first search by trimmed title through submenus. It returns the first match, and a
     * match inside a submenu is looked up twice. It returns null when nothing matches, so
     * assertNull can check that an item is gone.
     */
    static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().trim().equals(title))
                return item;
            if (item.hasSubMenu() && find(item.getSubMenu(), title) != null)
                return find(item.getSubMenu(), title);
        }
        return null;
    }

    @Test
    public void bandBarAndReverbKnobReachTheEffectsWhileTheToggleIsOn() throws Exception {
        // Bar 2 at 96 is 96 × 0.25 − 15 = +9 dB. Bar 10 at 28 is 28 × 0.25 − 15 = −8 dB.
        prefs.edit().putString("eq_bar2_value", "96").putString("eq_bar10_value", "28").commit();
        GraphicEQ_Options eq = openEq();
        assertEquals(View.VISIBLE, eq.mainView.getVisibility());
        // Switching the toggle on applies the saved bars at once. Each band level is 50 times the
        // sum of the dB of the two bars that share it: (9 + 0) × 50 = 450 and (0 − 8) × 50 = −400.
        eq.eqToggle.performClick();
        assertTrue(prefs.getBoolean("toggle_graphic_eq", false));
        // the saved bars at once: +9 dB and 0 dB on the lowest band, 0 dB and -8 dB on the highest
        assertEquals(450, AudioEffectParams.equalizer.getBandLevel((short) 0));
        assertEquals(-400, AudioEffectParams.equalizer.getBandLevel((short) 4));

        long now = SystemClock.uptimeMillis();
        // A top touch at x = 10 sets bar 1 to 120, its maximum, which shows as "15db".
        eq.eqBar1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        eq.eqBar1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
        assertEquals("120", prefs.getString("eq_bar1_value", null));
        assertEquals("15db", ((TextView) eq.findViewById(R.id.txtfreq_1_Value)).getText().toString());
        // bars 1 (+15 dB) and 2 (+9 dB) share the lowest band
        assertEquals(1200, AudioEffectParams.equalizer.getBandLevel((short) 0));

        // outside Ultra mode the second knob is the reverb level
        eq.tempoKnob.setRotation(135f);
        eq.tempoKnob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The knob is saved as an int, and the same rotation of 135 becomes a reverb level
        // fraction of 0.5 with the reverb enabled.
        assertEquals(135, prefs.getInt("effect_reverb", 0));
        assertTrue(BoomServiceX.environmentalReverb.getEnabled());
        assertEquals(0.5, BoomServiceX.reverbLevelFraction, 1e-9);

        // A second click turns the toggle off again and saves false.
        eq.eqToggle.performClick();
        assertFalse(prefs.getBoolean("toggle_graphic_eq", true));
    }

    @Test
    public void bundledPresetsAreCopiedOnTheFirstOpenAndSetTheBarsAndTheEqualizer() throws Exception {
        prefs.edit().putBoolean("toggle_graphic_eq", true).commit();
        GraphicEQ_Options eq = openEq();
        Menu menu = optionsMenu(eq);
        // Every bundled XML asset becomes a menu item named after its file without ".xml", which
        // shows the presets were copied on the first open.
        for (String file : app.getAssets().list("xml"))
            assertNotNull(file, find(menu, file.replace(".xml", "")));

        click(find(menu, "Rock"));
        // Rock's first bar is stored 50, bundled presets are shifted by 30: +5 dB
        assertEquals(80, eq.eqBar1.getProgress());
        assertEquals("80", prefs.getString("eq_bar1_value", null));
        assertEquals("5db", ((TextView) eq.findViewById(R.id.txtfreq_1_Value)).getText().toString());
        assertEquals("Rock", prefs.getString("eq_current_preset", null));

        click(find(menu, "Jazz"));
        // Jazz's bars 1 and 2, 72 and 68, share the lowest band: +3 and +2 dB
        assertEquals(72, eq.eqBar1.getProgress());
        assertEquals(250, AudioEffectParams.equalizer.getBandLevel((short) 0));
        assertEquals("Jazz", prefs.getString("eq_current_preset", null));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void themeEditorBackgroundBecomesTheSkinBackground() throws Exception {
        ThemeImageRenderer.shadowBitmap = null;
        GraphicEQ_Options eq = openEq();
        // The action bar cover is as high as the 16dp inset in pixels, at density 2
        assertEquals(32, ThemeImageRenderer.shadowBitmap.getHeight());
        // Look & Feel switches the screen into theme editing, and the menus rebuilt after it show
        // the theme items.
        click(find(optionsMenu(eq), "Look & Feel"));
        assertTrue(eq.themeActive);

        SubMenu backgrounds = find(optionsMenu(eq), "Backgrounds").getSubMenu();
        assertEquals("Customize", backgrounds.getItem(0).getTitle().toString());
        // The submenu has as many items as there are background gradients, and the first item is
        // Customize rather than a gradient.
        assertEquals(ThemeImageRenderer.getBackgroundGradients(app).size(), backgrounds.size());
        MenuItem background = backgrounds.getItem(1);
        // A background's stored id is its title with spaces turned into underscores.
        String id = background.getTitle().toString().replace(" ", "_");
        click(background);
        assertEquals(id, prefs.getString("theme_surface_texture_id", null));
        assertEquals(id, ThemeImageRenderer.currentGradientId);
        // The gradient is built on a worker thread, so it is null until idle joins it. Afterwards
        // the cover image still has the 32 px height.
        idle();
        assertNotNull(ThemeImageRenderer.currentBackgroundGradient);
        assertEquals(32, ThemeImageRenderer.shadowBitmap.getHeight());

        // Customize opens the colour picker, and its colour repaints the background
        click(find(optionsMenu(eq), "Customize"));
        // Picking the simple-colour option and pressing OK stores the choice as
        // "rbUseSimpleColor_<colour int>".
        ShadowDialog.getLatestDialog().findViewById(R.id.rbUseSimpleColor).performClick();
        press(R.id.btnOK);
        idle();
        String colour = prefs.getString("theme_surface_texture", null);
        assertTrue(colour, colour.startsWith("rbUseSimpleColor_"));
        Bitmap painted = ((BitmapDrawable) eq.mainView.getBackground()).getBitmap();
        // The colour int after the underscore must equal a pixel read from the top middle of the
        // repainted background bitmap.
        assertEquals(Integer.parseInt(colour.split("_")[1]), painted.getPixel(painted.getWidth() / 2, 10));
    }

    @Test
    public void stereoValuesScaleBothWaysAndLiteStereoModeAsksToUpgrade() throws Exception {
        GraphicEQ_Options eq = openEq();
        // effects_type 1 is the width mode, whose knob rotations are stored divided by
        // stereoWidthScale. 27.55102 is stored as 0.5 and shows back as a rotation of 27.
        prefs.edit().putInt("effects_type", 1).commit();
        eq.saveEffectValue(27.55102f);
        assertEquals(0.5, Double.parseDouble(prefs.getString("stereo_width", null)), 1e-6);
        eq.updateEffectDisplay(true);
        assertEquals(27f, eq.stereoKnob.getRotation(), 0f);

        // effects_type 2 stores the rotation as an angle string: 160 is stored as "160.0" but
        // shows back as 159, and 135 is stored as "0.0".
        prefs.edit().putInt("effects_type", 2).commit();
        eq.saveEffectValue(160f);
        assertEquals("160.0", prefs.getString("stereo_angle", null));
        eq.updateEffectDisplay(true);
        assertEquals(159f, eq.stereoKnob.getRotation(), 0f);
        eq.saveEffectValue(135f);
        assertEquals("0.0", prefs.getString("stereo_angle", null));

        // Lite without allow_effects: the mode is not switched, the upgrade dialog leads to the store
        eq.selectStereoEffect(1);
        assertEquals(2, prefs.getInt("effects_type", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.btnOK)).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeStore.class.getName(), store.getComponent().getClassName());
        assertEquals("store", store.getAction());
    }

    @Test
    public void formatDbReadsPreampAndBandScales() {
        // The activity is built but never created. formatDb needs no layout: the preamp runs 1 dB
        // per step around 10, and the bands run 0.25 dB per step from −15 dB at 0 to +15 dB at
        // 120.
        GraphicEQ_Options eq = Robolectric.buildActivity(GraphicEQ_Options.class).get();
        assertEquals("-10db", eq.formatDb(0, true));
        assertEquals("0db", eq.formatDb(10, true));
        assertEquals("-15db", eq.formatDb(0, false));
        assertEquals("0db", eq.formatDb(61, false));
        assertEquals("15db", eq.formatDb(120, false));
    }

    @Test
    public void launchWithoutLayoutTypeBuildsNoScreen() throws Exception {
        Robolectric.buildService(BoomServiceX.class).create();
        // An intent without LayoutType leaves layoutType null, and none of the bars is built.
        GraphicEQ_Options eq = Robolectric.buildActivity(GraphicEQ_Options.class, new Intent()).setup().get();
        idle();
        assertNull(eq.layoutType);
        assertNull(eq.eqBar1);
    }

    /** Clicks a dialog's button and returns the dialog. */
    static Dialog press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /**
     * Types the text into the name field of the latest dialog and presses its OK.
     */
    static Dialog enter(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtEnterText)).setText(text);
        return press(R.id.btnOK);
    }

    @Test
    public void newPresetSavesTheBarsUnderItsNameAndDeleteRemovesIt() throws Exception {
        GraphicEQ_Options eq = openEq();
        // The bar is set directly, and the preset saves the value the bar holds, not the stored
        // preference.
        eq.eqBar1.setProgress(90);
        click(find(optionsMenu(eq), "New EQ Preset"));
        assertFalse(enter("Mine").isShowing());
        // The preset list maps each name to itself, and each preset's bars live in a separate
        // preferences file named after it and marked as custom.
        assertEquals("Mine", GraphicEQ_Options.presetPrefs.getString("Mine", null));
        assertEquals("90", app.getSharedPreferences("Mine", 0).getString("eq_bar1_value", null));
        assertTrue(app.getSharedPreferences("Mine", 0).getBoolean("is_custom_preset", false));


        // The backing file is checked so that deleting the preset is seen to remove the file, not
        // just the entry in the list.
        File file = new File(app.getDataDir(), "shared_prefs/Mine.xml");
        assertTrue(file.exists());
        Menu menu = optionsMenu(eq);
        // The preset is selected first, because Delete acts on the current preset.
        click(find(menu, "Mine"));
        click(find(menu, "Delete Current Preset"));
        press(R.id.btnOK);
        // Deletion runs on a worker thread, so idle is needed before checking the list, the file,
        // the toast and the rebuilt menu.
        idle();
        assertFalse(GraphicEQ_Options.presetPrefs.contains("Mine"));
        assertFalse(file.exists());
        assertEquals("Preset (Mine) successfully deleted.", ShadowToast.getTextOfLatestToast());
        assertNull(find(optionsMenu(eq), "Mine"));
    }

    @Test
    public void resetSetsAllBarsFlat() throws Exception {
        // The preamp and both end bars are moved off flat before opening, in both directions for
        // the bars.
        prefs.edit().putString("preamp_value", "15").putString("eq_bar1_value", "100").putString("eq_bar10_value", "0").commit();
        GraphicEQ_Options eq = openEq();
        assertEquals(100, eq.eqBar1.getProgress());
        // Reset runs in the background, and afterwards the preferences and bars read 10 for the
        // preamp and 60 for each band.
        click(find(optionsMenu(eq), "Reset"));
        idle();
        assertEquals("10", prefs.getString("preamp_value", null));
        assertEquals("60", prefs.getString("eq_bar1_value", null));
        assertEquals("60", prefs.getString("eq_bar10_value", null));
        assertEquals(10, eq.preAmpBar.getProgress());
        assertEquals(60, eq.eqBar1.getProgress());
        assertEquals(60, eq.eqBar10.getProgress());
    }

    @Test
    public void reverbPresetChangesTheReverbAndLiteNeedsPointsAboveId4() throws Exception {
        GraphicEQ_Options eq = openEq();
        // Room is reverb preset id 2, and it applies a decay time of 400 to the service's reverb.
        click(find(optionsMenu(eq), "Room"));
        assertEquals(2, prefs.getInt("selected_reverb_preset", 0));
        assertEquals(400, BoomServiceX.environmentalReverb.getDecayTime());

        // Stone Hall is refused without points, so the id stays 2 and OK leads to UpgradeStore.
        click(find(optionsMenu(eq), "Stone Hall"));
        assertEquals(2, prefs.getInt("selected_reverb_preset", 0));
        press(R.id.btnOK);
        assertEquals(UpgradeStore.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With 5000 points credited, Stone Hall is applied. As id 5 it reads row 4 of
        // REVERB_PRESETS, where index 2 is the decay time.
        FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, 5000);
        click(find(optionsMenu(eq), "Stone Hall"));
        assertEquals(5, prefs.getInt("selected_reverb_preset", 0));
        assertEquals(BoomServiceX.REVERB_PRESETS[4][2], BoomServiceX.environmentalReverb.getDecayTime());
    }

    @Test
    public void themeEditorSwitchesRecoloursSavesOverwritesAndDeletesATheme() throws Exception {
        // Tips are hidden, so each getLatestDialog below is taken to be the dialog the click just
        // before it opened.
        prefs.edit().putBoolean("hide_themeing_mode_tips", true).commit();
        GraphicEQ_Options eq = openEq();
        click(find(optionsMenu(eq), "Look & Feel"));
        click(find(optionsMenu(eq), "Pink"));
        assertTrue(prefs.getBoolean("enable_pink_theme", false));
        assertEquals("Pink", prefs.getString("theme_currently_active", null));

        click(find(optionsMenu(eq), "Logo"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rbUseSimpleColor).performClick();
        press(R.id.btnOK);
        String red = prefs.getString("theme_logo_gradient", null);
        assertTrue(red, red.startsWith("rbUseSimpleColor_"));

        // Saving under a new name makes it the active theme. The menu then lists it with a check
        // mark and two spaces, which find keeps because it trims only the ends.
        click(find(optionsMenu(eq), "Add As New Theme"));
        enter("Mine");
        idle();
        assertEquals("Mine", prefs.getString("theme_currently_active", null));
        assertNotNull(find(optionsMenu(eq), "\u2713  Mine"));

        // The logo is changed back to default before saving, so the saved themes now contain an
        // "rbUseDefault_" entry.
        click(find(optionsMenu(eq), "Logo"));
        ShadowDialog.getLatestDialog().findViewById(R.id.rbUseDefault).performClick();
        press(R.id.btnOK);
        click(find(optionsMenu(eq), "Save Current Theme"));
        press(R.id.btnOK);
        idle();
        assertTrue(prefs.getString("boomcap_music_themes", "").contains("rbUseDefault_"));

        // After deletion and idle, the stored theme list no longer mentions the theme's name.
        click(find(optionsMenu(eq), "Delete Current Theme"));
        press(R.id.btnOK);
        idle();
        assertFalse(prefs.getString("boomcap_music_themes", "").contains("Mine"));
    }
}
