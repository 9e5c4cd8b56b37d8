/*
 * Runs the splash screen's startup work off the UI thread, then hands control back to the
 * activity. In order, it starts BoomServiceX when needed and caches display metrics. It then loads
 * the native libraries and waits for them, extracts help content, and installs the default themes
 * on first run. Last, it loads the shared SVG sources and prerenders theme bitmaps into static
 * fields of ThemeImageRenderer. Each step has its own catch, so a failure skips only that step,
 * and the finally block always posts SplashFinishRunnable.
 */
package com.dorroLor.global.effects;

import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.MediaShare;
import dorroLor.beatbox.media.flash.ThemeImageRenderer;
import svglib.AppState;
import svglib.SvgLoadException;

// Multi-Threaded: Separate Thread For Waiting Service.
class SplashLoaderThread extends Thread {

    /**
     * This activity is the Context for the service intent, resources and native loading, and it
     * also receives the final callback.
     */
    final SplashScreen activity;
    SplashLoaderThread(SplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            try {
                // The service is started only when globalContext is null. The four-second sleep is
                // a fixed wait, not a check that the service is ready, and an interruption just
                // ends it early.
                if (BoomServiceX.globalContext == null) {
                    Intent serviceIntent = new Intent(activity, BoomServiceX.class);
                    activity.startService(serviceIntent);
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    // The rendering block below sizes bitmaps from globalMetrics, so it depends on
                    // this value. NoSuchMethodError is an Error, which the catch Exception clauses
                    // would let through, so it needs its own catch.
                    BoomServiceX.globalMetrics = activity.getResources().getDisplayMetrics();
                }
                catch (java.lang.NoSuchMethodError e){
                    e.printStackTrace();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // This second four-second sleep runs on every start, whether or not the
                    // service was launched above.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    if (!BoomServiceX.isNativeLibraryLoaded) {
                        BoomServiceX.loadNativeLibraries(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Wait for native libs to load, for a limited number of tries
                int p=0;
                // Each pass sleeps one second, and the loop breaks once p has passed 10. So p is
                // checked at 0 through 11, which caps the wait near twelve seconds. The wait ends
                // sooner if the flag turns true at the loop test, and leaving by the break does
                // not stop the steps below.
                while (!BoomServiceX.isNativeLibraryLoaded) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (p>10) {
                        break;
                    }
                    p++;
                    BoomServiceX.BoomLogger.logDebug("FFMPEG", "Waiting for natives to load.", false, true);
                }
                try {
                    MediaShare.HelpContentExtractor.extractHelpZips(activity.getApplicationContext(), "");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Install the default themes on first run and activate the default one.
                try{
                    // AddonListLoaderThread reads the edition through
                    // BoomServiceX.sharedMediaPrefs, so this makes that read go to
                    // AppConfig.prefs.
                    BoomServiceX.sharedMediaPrefs = AppConfig.prefs;
                    // A missing boomcap_music_themes key marks a first run. Once it is written,
                    // this block is skipped, so a user's theme list and active theme are left
                    // alone.
                    if (AppConfig.prefs.getString("boomcap_music_themes", null) == null)
                    {
                        AppConfig.prefs.edit().putString("boomcap_music_themes", MainUiHelper.defaultThemesJson).apply();
                        // apply writes to disk in the background, while commit writes before
                        // returning. Both update the in-memory preferences before loadCustomTheme
                        // is called.
                        AppConfig.prefs.edit().putString("theme_currently_active", "Blue Metallic").commit();
                        MainUiHelper.loadCustomTheme(AppConfig.skinContext, "Blue Metallic", false, true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    // The texture id is copied only when one is stored; otherwise
                    // currentGradientId keeps its earlier value.
                    if (AppConfig.prefs.getString("theme_surface_texture_id", null) != null) {
                        ThemeImageRenderer.currentGradientId = AppConfig.prefs.getString("theme_surface_texture_id", null);
                        BoomServiceX.BoomLogger.logDebug("SplashScreen", "theme_surface_texture_id: " + ThemeImageRenderer.currentGradientId, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Load bitmaps
                try{
                    // Assign theme graphics
                    if (ThemeImageRenderer.backgroundSvg == null) {
                        // Each SVG is loaded only while its static field is null, so a later
                        // splash run in the same process reuses the documents that were already
                        // parsed.
                        ThemeImageRenderer.backgroundSvg = AppState.load(AppConfig.skinContext.getAssets(), "drawables/background_gradients.svg");
                    }
                    if (ThemeImageRenderer.iconsSvg == null) {
                        ThemeImageRenderer.iconsSvg = AppState.load(AppConfig.skinContext.getAssets(), "drawables/media_button_generic_default.svg");
                    }
                    if (ThemeImageRenderer.logoSvg == null) {
                        ThemeImageRenderer.logoSvg = AppState.load(AppConfig.skinContext.getAssets(), "drawables/media_button_generic_pressed.svg");
                    }

                    // The heap size picks the album art file: below 60 takes
                    // albumart_view_lite.svg, so 48 gets the lite file, and 60 or more takes
                    // albumart_view.svg. Either branch is skipped when controlsSvg is already set.
                    if (BoomServiceX.applicationHeapSize < 60){
                        if (ThemeImageRenderer.controlsSvg == null){
                            ThemeImageRenderer.controlsSvg = AppState.load(AppConfig.skinContext.getAssets(), "drawables/albumart_view_lite.svg");
                            Log.v("SplashScreen","Heap Memory Small: " + BoomServiceX.applicationHeapSize);
                        }
                    }
                    else if (BoomServiceX.applicationHeapSize >= 60){
                        if (ThemeImageRenderer.controlsSvg == null){
                            ThemeImageRenderer.controlsSvg = AppState.load(AppConfig.skinContext.getAssets(), "drawables/albumart_view.svg");
                            Log.v("SplashScreen","Heap Memory Large: " + BoomServiceX.applicationHeapSize);
                        }
                    }

                }
                catch(SvgLoadException e){
                    // An exception stops this whole block, so any SVG field after the one that
                    // failed stays null for this run.
                    e.printStackTrace();
                }
                catch(IOException e){
                    e.printStackTrace();
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // Assign theme graphics
                try {
                    // Theme for media player
                    int actionbarHeight_Other;
                    // getDimension already returns pixels, so applyDimension takes them as pixels
                    // and the int cast truncates. For example, 48dp at density 2 gives 96.
                    actionbarHeight_Other = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, AppConfig.skinContext.getResources().getDimension(R.dimen.media_actionbar_height), BoomServiceX.globalMetrics);

                    // Every bitmap below is rendered only while its field is null, and all of them
                    // share one try. An exception in any render therefore skips the renders after
                    // it.
                    BoomServiceX.BoomLogger.logDebug("FFMPEG", "SVG Preloading Started.", false, true);
                    if (ThemeImageRenderer.grainBitmap == null) {
                        ThemeImageRenderer.grainBitmap = ThemeImageRenderer.renderSkinnableBackground(AppConfig.skinContext.getApplicationContext(), "drawables/generic_background.svg", "skinnable_bg", BoomServiceX.globalMetrics.widthPixels, 0, false);
                    }
                    if (ThemeImageRenderer.logoBitmap == null) {
                        // logoBitmap takes half the width and height from the skin context's own
                        // metrics, not globalMetrics, so a 1080 by 1920 screen asks for 540 by
                        // 960.
                        ThemeImageRenderer.logoBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/menu_bg.svg", "SVGID_1_", AppConfig.skinContext.getResources().getDisplayMetrics().widthPixels / 2, AppConfig.skinContext.getResources().getDisplayMetrics().heightPixels / 2, false);
                    }
                    if (ThemeImageRenderer.borderBitmap == null) {
                        // Integer division drops the remainder, so a width of 1080 gives 270 and
                        // 1082 also gives 270.
                        ThemeImageRenderer.borderBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/menu_bg.svg", "cd_background", BoomServiceX.globalMetrics.widthPixels / 4, 0, false);
                    }
                    if (ThemeImageRenderer.arrowBitmap == null) {
                        ThemeImageRenderer.arrowBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/action_bar.svg", "SVGID_1_", BoomServiceX.globalMetrics.widthPixels, 0, false);
                    }
                    if (ThemeImageRenderer.buttonBitmap == null) {
                        ThemeImageRenderer.buttonBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/playlist_background.svg", "landscape", BoomServiceX.globalMetrics.widthPixels / 2, 0, false);
                    }
                    if (ThemeImageRenderer.spectrumBitmap == null) {
                        ThemeImageRenderer.spectrumBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext, "drawables/generic_glass_rectangle_background.svg", " ", AppConfig.skinContext.getResources().getDisplayMetrics().widthPixels, 0, false);
                    }
                    if (ThemeImageRenderer.shadowBitmap == null) {
                        // shadowBitmap is the only render given actionbarHeight_Other as its
                        // height, and it passes null rather than false as its last argument.
                        ThemeImageRenderer.shadowBitmap = ThemeImageRenderer.renderSvgActionBarBitmap(AppConfig.skinContext.getApplicationContext(), "drawables/media_ui_top_cover_circle_arc_only.svg", "no_change_landscape", BoomServiceX.globalMetrics.widthPixels, actionbarHeight_Other, null);
                    }

                    int actionbarHeight;
                    // Pixels as above; this height is used only for thumbBitmap.
                    actionbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, AppConfig.skinContext.getResources().getDimension(R.dimen.actionbar_height), BoomServiceX.globalMetrics);

                    if (ThemeImageRenderer.thumbBitmap == null) {
                        ThemeImageRenderer.thumbBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(AppConfig.skinContext, "drawables/action_bar.svg", "SVGID_1_", BoomServiceX.globalMetrics.widthPixels, actionbarHeight, false);
                    }

                    // Assign theme graphics - The rest
                    if (ThemeImageRenderer.backgroundBitmap == null) {
                        // The three slider bitmaps use renderSvgBitmap, which takes no boolean;
                        // each is drawn at the skin context's full width with 0 as its height.
                        ThemeImageRenderer.backgroundBitmap = ThemeImageRenderer.renderSvgBitmap(AppConfig.skinContext, "drawables/dsp_slider_default_alt2.svg", "base", AppConfig.skinContext.getResources().getDisplayMetrics().widthPixels, 0);
                    }
                    if (ThemeImageRenderer.radialBitmap == null) {
                        ThemeImageRenderer.radialBitmap = ThemeImageRenderer.renderSvgBitmap(AppConfig.skinContext, "drawables/dsp_slider_secondary_progress.svg", "sec_progress", AppConfig.skinContext.getResources().getDisplayMetrics().widthPixels, 0);
                    }
                    if (ThemeImageRenderer.lightBitmap == null) {
                        ThemeImageRenderer.lightBitmap = ThemeImageRenderer.renderSvgBitmap(AppConfig.skinContext, "drawables/dsp_slider_progress.svg", "progress", AppConfig.skinContext.getResources().getDisplayMetrics().widthPixels, 0);
                    }

                    // getDimensionPixelSize already gives pixels, so 20dp at density 3 gives 60.
                    int thumbwidth = AppConfig.skinContext.getResources().getDimensionPixelSize(R.dimen.media_seek_thumb_width);
                    int thumbheight = AppConfig.skinContext.getResources().getDimensionPixelSize(R.dimen.media_seek_thumb_height);

                    // surfaceBitmap is drawn at the seek thumb's pixel size, taken from the two
                    // dimensions above.
                    if (ThemeImageRenderer.surfaceBitmap == null) {
                        ThemeImageRenderer.surfaceBitmap = ThemeImageRenderer.renderEqSvgBitmap(AppConfig.skinContext, "drawables/eq_scroller_thumb_small.svg", "eq_thumb_small", thumbwidth, thumbheight);
                    }
                    BoomServiceX.BoomLogger.logDebug("FFMPEG", "SVG Preloading Complete.", false, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            catch (Exception e) {
                // This catches what the inner catches miss. An Error still leaves the thread here,
                // but the finally block below runs anyway.
                e.printStackTrace();
            }
        }
        finally{
            try {
                // runOnUiThread queues SplashFinishRunnable on the activity's UI thread, so the
                // splash moves on whether startup succeeded or not.
                activity.runOnUiThread(new SplashFinishRunnable(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
