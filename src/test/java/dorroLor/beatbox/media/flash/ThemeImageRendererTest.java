/*
 * Renders the app's themed SVG assets through ThemeImageRenderer and checks the resulting pixels.
 * It covers four things: every skin bitmap and icon glyph draws something, colours follow the
 * theme preferences and the chosen background gradient, a coloured icon reaches its third gradient
 * colour, and a missing asset yields null. Before each test, setUp points the static context,
 * preference and skin fields of BoomServiceX, AppConfig and ThemeImageRenderer at the test
 * application. It also sets the renderer's gradient state to a known start.
 */
package dorroLor.beatbox.media.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap and Canvas really draw under Robolectric, so getPixel returns
 * rendered colours; every pixel assertion here depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeImageRendererTest {

    private Context c;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        c = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        BoomServiceX.sharedMediaPrefs = prefs;
        BoomServiceX.applicationHeapSize = 128;
        BoomServiceX.globalContext = c;
        AppConfig.skinContext = c;
        AppConfig.skinPackageName = c.getPackageName();
        // These statics are set on every run, so each test starts with no cached background or
        // gradient and with dark_arc_90degrees_gradient selected, whatever an earlier test left in
        // them.
        ThemeImageRenderer.backgroundSvg = null;
        ThemeImageRenderer.currentBackgroundGradient = null;
        ThemeImageRenderer.currentGradientId = "dark_arc_90degrees_gradient";
    }

    /**
     * Splits both ARGB ints into their four 8-bit channels by shifting 0, 8, 16 and 24 bits and
     * masking with 0xFF, and fails if any channel differs by more than 8. Example: 0xFF64B5F6
     * against 0xFF66B3F6 passes, because red differs by 2, green by 2 and blue and alpha not at
     * all.
     */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) <= 8);
        }
    }

    /**
     * Only the width, 360, is given; the tests read pixel (180, 47) as the bottom row, so the
     * rendered bitmap is 48 pixels tall.
     */
    private Bitmap actionBar() {
        return ThemeImageRenderer.renderSvgBackgroundBitmap(c, "drawables/action_bar.svg", "SVGID_1_", 360, 0, false);
    }

    /**
     * Builds one bitmap per render entry point and asset/id pair, then requires each to exist and
     * to have a non-transparent centre pixel. Only the action-bar bitmap at index 1 is given both
     * a width and a height, so only its exact 360 by 56 size is checked.
     */
    @Test
    public void everySkinBitmapRendersFromItsAsset() {
        List<Bitmap> all = new ArrayList<>();
        all.add(ThemeImageRenderer.renderSkinnableBackground(c, "drawables/generic_background.svg", "skinnable_bg", 360, 0, false));
        all.add(ThemeImageRenderer.renderSvgActionBarBitmap(c, "drawables/media_ui_top_cover_circle_arc_only.svg", "no_change_landscape", 360, 56, null));
        for (String[] a : new String[][] {{"menu_bg", "SVGID_1_"}, {"menu_bg", "cd_background"}, {"action_bar", "SVGID_1_"},
                {"playlist_background", "landscape"}, {"generic_glass_rectangle_background", " "}}) {
            all.add(ThemeImageRenderer.renderSvgBackgroundBitmap(c, "drawables/" + a[0] + ".svg", a[1], 180, 0, false));
        }
        for (String[] a : new String[][] {{"dsp_slider_default_alt2", "base"}, {"dsp_slider_secondary_progress", "sec_progress"},
                {"dsp_slider_progress", "progress"}}) {
            all.add(ThemeImageRenderer.renderSvgBitmap(c, "drawables/" + a[0] + ".svg", a[1], 300, 0));
        }
        for (String[] a : new String[][] {{"eq_scroller_thumb_small", "eq_thumb_small"}, {"eq_scroller_thumb", "eq_scroller"},
                {"eq_off_switch", "eq_toggle_button"}, {"eq_on_switch", "eq_toggle_button"}, {"controls_tuner_knob_normal", "knob"},
                {"controls_tuner_knob_activated", "knob"}, {"controls_tuner_knob_deactivated", "knob"}}) {
            all.add(ThemeImageRenderer.renderEqSvgBitmap(c, "drawables/" + a[0] + ".svg", a[1], 60, 60));
        }
        for (Bitmap b : all) {
            assertNotNull(b);
            // The centre pixel stands for the whole image: an alpha above 0 there shows the asset
            // drew over the middle.
            assertTrue(Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) > 0);
        }
        assertEquals(360, all.get(1).getWidth());
        assertEquals(56, all.get(1).getHeight());
    }

    @Test
    public void renderTakesTheThemeColourAndFollowsThePreferences() {
        // action_bar's recoloured gradient runs top to bottom; its bottom row has the last colour
        assertColour(0xFF64B5F6, actionBar().getPixel(180, 47));
        prefs.edit().putBoolean("enable_gold_theme", true).commit();
        assertColour(0xFFFFE082, actionBar().getPixel(180, 47));
        // The gold theme is still on here, so the explicit gradient preference overrides it. The
        // value is the mode, three colour ints and a float joined by underscores; with Color.RED =
        // -65536 it reads "rbUseSimpleColor_-65536_-16711936_-16776961_0.0". The bottom row takes
        // the third colour, blue.
        prefs.edit().putString("theme_info_display_gradient", "rbUseSimpleColor_" + Color.RED + "_" + Color.GREEN + "_" + Color.BLUE + "_0.0").commit();
        assertColour(Color.BLUE, actionBar().getPixel(180, 47));
    }

    @Test
    public void sliderFollowsEachKindOfPreference() {
        ThemeImageRenderer.getBackgroundGradients(c);
        // Each case pairs a theme_seekbars_gradient value with the ARGB hex expected near the left
        // end of the progress bar. The gradient-effect case expects its first colour, yellow
        // FFFFFF00, there; copying from the background and the default mode each give a fixed
        // colour.
        String[][] cases = {{"rbUseGradientEffect_" + Color.YELLOW + "_" + Color.GREEN + "_" + Color.BLUE + "_0.0", "FFFFFF00"},
                {"rbCopyFromBackground_0.0", "FF0B1622"}, {"rbUseDefault_0.0", "FF0D47A1"}};
        for (String[] k : cases) {
            prefs.edit().putString("theme_seekbars_gradient", k[0]).commit();
            Bitmap progress = ThemeImageRenderer.renderSvgBitmap(c, "drawables/dsp_slider_progress.svg", "progress", 1200, 0);
            // Long.parseLong is needed because hex such as FFFFFF00 exceeds Integer.MAX_VALUE; the
            // cast to int keeps the low 32 bits, giving the negative ARGB int that Color constants
            // use.
            assertColour((int) Long.parseLong(k[1], 16), progress.getPixel(12, 24));
        }
    }

    @Test
    public void backgroundGradientsAreListedAndApplied() {
        List<String> ids = new ArrayList<>();
        for (svglib.AppState.ThemeItem item : ThemeImageRenderer.getBackgroundGradients(c)) {
            ids.add(item.id);
        }
        assertEquals("[current_gradient, dark_arc_90degrees_gradient, steel_blue_diagonal, graphite_horizontal]", ids.toString());
        assertColour(0xFF1B2A3A, ThemeImageRenderer.renderBackgroundGradientBitmap(c, "steel_blue_diagonal").getPixel(1, 2));

        // With graphite_horizontal selected, the skinnable background runs left to right, from
        // 0xFF202020 at x 0 to 0xFF505050 at x 359, the last column of the 360-wide bitmap.
        ThemeImageRenderer.currentGradientId = "graphite_horizontal";
        Bitmap background = ThemeImageRenderer.renderSkinnableBackground(c, "drawables/generic_background.svg", "skinnable_bg", 360, 0, false);
        assertColour(0xFF202020, background.getPixel(0, 100));
        assertColour(0xFF505050, background.getPixel(359, 100));
    }

    @Test
    public void everyGlyphDrawsAnIcon() {
        for (String name : new String[] {"fa_cog", "fa_headphones", "fa_list", "fa_question_circle", "ftel_icon_back", "ftel_icon_cancel",
                "ftel_icon_cancel_circled", "ftel_icon_ccw_1", "ftel_icon_chart_line", "ftel_icon_code", "ftel_icon_cog",
                "ftel_icon_coverflow_empty", "ftel_icon_doc_text", "ftel_icon_floppy", "ftel_icon_gauge", "ftel_icon_layout",
                "ftel_icon_left_open_big", "ftel_icon_list_add", "ftel_icon_picture", "ftel_icon_picture_1", "ftel_icon_plus",
                "ftel_icon_progress_0", "ftel_icon_tasks"}) {
            // Each glyph is a string resource looked up by name. A missing name gives identifier
            // 0, and getString then throws Resources.NotFoundException, so a renamed resource
            // fails here rather than at the pixel check.
            String glyph = c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
            Bitmap icon = ThemeImageRenderer.decodeIconBitmap(c, glyph, name, new BitmapFactory.Options(), false, true, 24, 48, true, false);
            int[] pixels = new int[icon.getWidth() * icon.getHeight()];
            icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
            int drawn = 0;
            for (int p : pixels) {
                // Counts pixels that are more than half opaque; more than 20 of them counts as a
                // drawn icon, and a blank result fails with the glyph name as its message.
                drawn += Color.alpha(p) > 128 ? 1 : 0;
            }
            assertTrue(name, drawn > 20);
        }
    }

    @Test
    public void missingAssetFailsToLoadAndRendersNothing() {
        // AppState.load throws IOException itself because AssetManager.open fails, and parse
        // rethrows IOExceptions unchanged instead of wrapping them in SvgLoadException.
        assertThrows(IOException.class, () -> svglib.AppState.load(c.getAssets(), "drawables/missing.svg"));
        // The renderer turns the same failed load into a null bitmap rather than an exception.
        assertNull(ThemeImageRenderer.renderSvgBitmap(c, "drawables/missing.svg", "base", 300, 0));
    }

    @Test
    public void colouredIconGradientReachesItsThirdColour() {
        // The first two stops are both red, so only pixels past the middle stop can turn blue.
        // Counting opaque pixels with blue above 64 therefore shows that the third colour is
        // reached.
        prefs.edit().putString("theme_colored_icons_gradient", "rbUseSimpleColor_" + Color.RED + "_" + Color.RED + "_" + Color.BLUE + "_0.0").commit();
        String glyph = c.getString(c.getResources().getIdentifier("ftel_icon_picture", "string", c.getPackageName()));
        Bitmap icon = ThemeImageRenderer.decodeIconBitmap(c, glyph, "ftel_icon_picture", new BitmapFactory.Options(), false, true, 24, 48, true, false);
        int blue = 0;
        for (int y = 0; y < icon.getHeight(); y++) {
            for (int x = 0; x < icon.getWidth(); x++) {
                int p = icon.getPixel(x, y);
                blue += Color.alpha(p) > 200 && Color.blue(p) > 64 ? 1 : 0;
            }
        }
        // the lower right of the icon runs past the middle stop towards the blue one
        assertTrue(blue > 20);
    }
}
