/*
 * Exercises MainUiHelper's static UI toolkit against a bare Robolectric activity: toasts, dialogs,
 * the one-time tip queue, the colour picker, saved themes, and the Facebook and ad flows with no
 * network and no account. The helper keeps its state in statics (handlers, dialog queue, progress
 * dialog, Facebook session), so setUp resets them all and points BoomServiceX at fresh preferences
 * before each test. Work the helper posts to the main looper runs only when idle() is called, so
 * tests drain the looper before checking what appeared.
 */
package dorroLor.beatbox.media.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainUiHelperTest {

    Activity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // A plain Activity serves as the context the helper builds its dialogs on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        BoomServiceX.sharedMediaPrefs = prefs;
        // mObsPreferences is rebuilt from the default preferences for each test, so points and
        // flags are read from the same store the tests write.
        BoomServiceX.mObsPreferences = BoomServiceX.constructPreferences(prefs, activity);
        // Both handlers start null; only the interstitial test sets one.
        BoomServiceX.mHandler = null;
        MainUiHelper.uiHandler = null;
        MainUiHelper.dialogQueue.clear();
        MainUiHelper.progressDialog = null;
        // Empty profile name and null token: the helper sees a signed-out user.
        MainUiHelper.profileName = "";
        MainUiHelper.accessToken = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void toastPostedFromABackgroundThreadShowsItsText() throws Exception {
        // BoomServiceX.mHandler is null while the service is not running
        Thread poster = new Thread(() -> MainUiHelper.postUiMessage(BoomServiceX.mHandler, "Preset saved", false));
        poster.start();
        // Joining before idle makes sure the post has been made before the looper is drained.
        poster.join();
        idle();
        // The text is read from the message view of the custom toast layout.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage);
        assertEquals("Preset saved", text.getText().toString());
    }

    @Test
    public void infoInputAndLoadingDialogsShowWithTheirButtons() {
        Dialog info = MainUiHelper.createInfoDialog("Delete Theme", "Are you sure?", activity);
        info.show();
        assertTrue(info.isShowing());
        assertEquals("Are you sure?", ((TextView) view(info, R.id.txtDialogMessage)).getText().toString());
        assertEquals(View.VISIBLE, view(info, R.id.btnOK).getVisibility());
        // Cancel closes the info dialog.
        view(info, R.id.btnCancel).performClick();
        assertFalse(info.isShowing());

        Dialog input = MainUiHelper.createInputDialog("Create a new Preset", "", activity);
        input.show();
        assertEquals(View.VISIBLE, view(input, R.id.txtEnterText).getVisibility());
        assertEquals(View.VISIBLE, view(input, R.id.btnOK).getVisibility());
        assertEquals(View.VISIBLE, view(input, R.id.btnCancel).getVisibility());

        // With these flags the loading dialog comes back already showing, with no show() call.
        ProgressDialog loading = MainUiHelper.createLoadingDialog(activity, "", "Loading\nPlease wait... ", true, true);
        assertTrue(loading.isShowing());
    }

    @Test
    public void tipsQueueShowOnceAndNotAgainAfterDontShowAgain() {
        // Cleared preferences mean neither tip key is hidden yet.
        prefs.edit().clear().commit();
        MainUiHelper.showTipOnce("Welcome", "hide_in_app_tips", activity, prefs, true);
        // The first call queues and shows its dialog, so it is the latest dialog.
        Dialog first = ShadowDialog.getLatestDialog();
        MainUiHelper.showTipOnce("Points", "hide_points_scheme_tips", activity, prefs, false);
        // The second call only queues: it sits at index 1 and stays hidden while the first is up.
        Dialog second = MainUiHelper.dialogQueue.get(1);
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        // OK on the first tip stores its key as hidden and, once the looper runs, shows the next
        // queued tip.
        view(first, R.id.btnOK).performClick();
        idle();
        assertTrue(prefs.getBoolean("hide_in_app_tips", false));
        assertTrue(second.isShowing());
        // The second tip's don't-show-again box starts unchecked, so OK stores false; checking
        // with a default of true proves a value was written.
        assertFalse(((CheckBox) view(second, R.id.chkDontShowAgain)).isChecked());
        view(second, R.id.btnOK).performClick();
        idle();
        assertFalse(prefs.getBoolean("hide_points_scheme_tips", true));

        // A tip whose key is already hidden queues and shows nothing, so the latest dialog is
        // still the second tip.
        MainUiHelper.showTipOnce("Welcome", "hide_in_app_tips", activity, prefs, true);
        assertTrue(MainUiHelper.dialogQueue.isEmpty());
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void colourPickerStartsFromTheStoredValueAndItsTogglesWriteTheThemePrefs() {
        // Per-theme keys are prefixed with the active theme's name, here Mine.
        prefs.edit().clear().putString("theme_currently_active", "Mine").commit();
        // The stored value splits on underscores into the mode button's id name, three colour ints
        // and a rotation: rbUseGradientEffect, -65536, -16711936, -16776961, 0.0.
        String[] defs = { "theme_seekbars_gradient", "rbUseGradientEffect_-65536_-16711936_-16776961_0.0" };
        MainUiHelper.showColorPickerDialog(activity, "SeekBar", defs, "rotation", true, true);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The mode part selects the gradient button and reveals the gradient pickers; the third
        // colour lands in the tertiary picker.
        assertEquals(R.id.rbUseGradientEffect, ((android.widget.RadioGroup) view(picker, R.id.rgColorMode)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, view(picker, R.id.layoutGradientPickers).getVisibility());
        assertEquals(-16776961, ((com.larswerkman.holocolorpicker.ColorPicker) view(picker, R.id.pickerTertiary)).getColor());
        // Rotate writes 90.0 under the first defs entry plus _ plus the rotation suffix argument;
        // reverse writes a flag under the theme name plus the key plus _use_reverse.
        view(picker, R.id.chkRotate).performClick();
        view(picker, R.id.chkReverse).performClick();
        assertEquals(90.0f, prefs.getFloat("theme_seekbars_gradient_rotation", 0), 0);
        assertTrue(prefs.getBoolean("Minetheme_seekbars_gradient_use_reverse", false));
        // Simple colour then OK saves the primary colour into all three slots and keeps the 90.0
        // rotation: rbUseSimpleColor_-65536_-65536_-65536_90.0.
        view(picker, R.id.rbUseSimpleColor).performClick();
        view(picker, R.id.btnOK).performClick();
        assertEquals("rbUseSimpleColor_-65536_-65536_-65536_90.0", prefs.getString("theme_seekbars_gradient", null));
        assertFalse(picker.isShowing());
    }

    @Test
    public void customThemeIsSavedLoadedDeletedAndReset() throws Exception {
        // Default theme list, an active Blue Metallic with a texturize flag, and a logo gradient
        // for the saved theme to capture.
        prefs.edit().clear().putString("boomcap_music_themes", MainUiHelper.defaultThemesJson)
                .putString("theme_currently_active", "Blue Metallic").putBoolean("Blue Metallic_texturize", true)
                .putString("theme_logo_gradient", "rbUseSimpleColor_-65536_-65536_-65536_0.0").commit();
        // Saving copies the active theme's per-theme flags under the new name and makes the new
        // theme active.
        MainUiHelper.saveCurrentTheme(activity, "Red Logo");
        assertEquals("Red Logo", prefs.getString("theme_currently_active", null));
        assertTrue(prefs.getBoolean("Red Logo_texturize", false));

        // Reset removes the logo gradient key, and loading Red Logo restores the value captured at
        // save time.
        MainUiHelper.resetThemeToDefault(activity);
        assertNull(prefs.getString("theme_logo_gradient", null));
        MainUiHelper.loadCustomTheme(activity, "Red Logo", false, true);
        assertEquals("rbUseSimpleColor_-65536_-65536_-65536_0.0", prefs.getString("theme_logo_gradient", null));

        // Loading a built-in theme from the default list writes its text colour and selects its
        // gradient image id.
        MainUiHelper.loadCustomTheme(activity, "Blue Metallic", false, true);
        assertEquals("rbUseSimpleColor_-1_-1_-1_0.0", prefs.getString("theme_text_whites", null));
        assertEquals("steel_blue_diagonal", ThemeImageRenderer.currentGradientId);

        // After the saved theme is deleted, Blue Metallic is the only entry left in the stored
        // JSON array.
        MainUiHelper.deleteCustomTheme(activity, "Red Logo");
        JSONArray themes = new JSONArray(prefs.getString("boomcap_music_themes", null));
        assertEquals(1, themes.length());
        assertEquals("Blue Metallic", themes.getJSONObject(0).getString("themeName"));
    }

    @Test
    public void unknownThemeOrBadThemeListChangesNothing() {
        prefs.edit().clear().putString("boomcap_music_themes", MainUiHelper.defaultThemesJson)
                .putString("theme_text_whites", "rbUseDefault_0.0").commit();
        // An unknown name leaves the colours untouched and never sets an active theme.
        MainUiHelper.loadCustomTheme(activity, "No Such Theme", true, true);
        assertEquals("rbUseDefault_0.0", prefs.getString("theme_text_whites", null));
        assertFalse(prefs.contains("theme_currently_active"));

        // With an unparsable theme list, load, save and delete neither throw nor change any key,
        // and the broken string is left as it was.
        prefs.edit().putString("boomcap_music_themes", "{not json").commit();
        MainUiHelper.loadCustomTheme(activity, "Blue Metallic", true, true);
        MainUiHelper.saveCurrentTheme(activity, "Mine");
        MainUiHelper.deleteCustomTheme(activity, "Blue Metallic");
        assertEquals("rbUseDefault_0.0", prefs.getString("theme_text_whites", null));
        assertEquals("{not json", prefs.getString("boomcap_music_themes", null));
    }

    @Test
    public void fanCheckSaysNotAFanAndNoFacebookOrAdFlowEarnsOrUnlocks() {
        // Balance before the calls; each call below must leave it unchanged.
        int points = FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences);
        assertFalse(MainUiHelper.checkIsFan(activity, null));
        // The page_id extra of the intent built for page 3 goes back into the fan check, which
        // still says no while accessToken is null.
        assertFalse(MainUiHelper.checkIsFan(activity, MainUiHelper.openFacebookPageFor(activity, 3).getStringExtra("page_id")));
        MainUiHelper.fetchFacebookProfileName(activity);
        MainUiHelper.showMoPubInterstitial(activity, false, false, false);
        MainUiHelper.loadNativeAd(activity);
        // Drains posted work so any late callback has had its chance to change the state checked
        // below.
        idle();
        assertNull(MainUiHelper.accessToken);
        assertNull(MainUiHelper.mopubInterstitial);
        assertFalse(MainUiHelper.nativeAd.isAdLoaded());
        assertEquals(points, FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
        assertFalse(BoomServiceX.mObsPreferences.getBoolean("userIsFan", false));
        assertFalse(BoomServiceX.mObsPreferences.getBoolean("allow_eq", false));
    }

    @Test
    public void mopubInterstitialShownThenDismissedIsDestroyed() {
        for (boolean alt : new boolean[] {false, true}) {
            MoPubInterstitial ad = new MoPubInterstitial(activity, "unit");
            // A one-slot array lets the anonymous listener record a call, since a captured local
            // must be effectively final.
            boolean[] heard = new boolean[1];
            ad.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                public void onInterstitialLoaded(MoPubInterstitial i) {}
                public void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode e) { heard[0] = true; }
                public void onInterstitialShown(MoPubInterstitial i) {}
                public void onInterstitialClicked(MoPubInterstitial i) {}
                public void onInterstitialDismissed(MoPubInterstitial i) {}
            });
            MainUiHelper.mopubInterstitial = ad;
            MoPubInterstitial.InterstitialAdListener listener = alt ? new MoPubInterstitialAltListener(activity, false) : new MoPubInterstitialListener(activity, false);
            // Shown then dismissed is the full life of a displayed ad; after it the interstitial
            // should be destroyed.
            listener.onInterstitialShown(ad);
            listener.onInterstitialDismissed(ad);
            // a destroyed interstitial has no listener left to tell
            ad.load();
            idle();
            assertFalse(heard[0]);
        }
    }

    @Test
    public void interstitialShowsNoAdAndStillDismissesItsProgressDialog() throws Exception {
        // mHandler is set so work the helper posts through it runs on the main looper at idle().
        BoomServiceX.mHandler = new Handler(Looper.getMainLooper());
        // The call returns true even though no ad loads: interstitialAd stays null while the
        // progress dialog is up.
        assertTrue(MainUiHelper.showFacebookInterstitial(false, false, false, false, true, true, activity));
        idle();
        assertNull(MainUiHelper.interstitialAd);
        assertTrue(MainUiHelper.progressDialog.isShowing());
        // cut DelayedDismissThread's 6 s wait short
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DelayedDismissThread) {
                t.interrupt();
                t.join();
            }
        }
        // Advancing the looper clock by 8 s runs work posted with a delay up to that long, so the
        // pending dismissal is applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(MainUiHelper.progressDialog.isShowing());
    }
}
