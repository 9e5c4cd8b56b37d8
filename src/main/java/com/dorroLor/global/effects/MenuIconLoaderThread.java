/*
 * Decodes menu icon bitmaps off the UI thread, then hands them to a MenuIconApplier through
 * runOnUiThread. The cog bitmap for the submenu itself is decoded first. Per-item icons are
 * decoded only when applicationHeapSize is at least 50, each from a skin-package string named by
 * labels[i], and written into the shared icons array that the applier reads by the same index.
 */
package com.dorroLor.global.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SubMenu;

import dorroLor.beatbox.media.flash.ThemeImageRenderer;

class MenuIconLoaderThread extends Thread {

    final GraphicEQ_Options equalizer;

    final BitmapFactory.Options decodeOptions;

    final float scale;

    final int size;

    final SubMenu menu;

    final String[] labels;

    final Bitmap[] icons;

    MenuIconLoaderThread(final GraphicEQ_Options equalizer,
            final BitmapFactory.Options decodeOptions, final float scale,
            final int size, final SubMenu menu, final String[] labels,
            final Bitmap[] icons) {
        this.equalizer = equalizer;
        this.decodeOptions = decodeOptions;
        this.scale = scale;
        this.size = size;
        this.menu = menu;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public void run() {
        try {
            // If this decode throws, the outer catch skips everything, including posting the
            // applier that attaches the click listeners.
            final Bitmap overflowIcon = ThemeImageRenderer.decodeIconBitmap(
                    equalizer.activityContext,
                    equalizer.getString(R.string.fa_cog), "fa_cog",
                    decodeOptions, false, true, scale, size, true, false);
            if (BoomServiceX.applicationHeapSize >= 50) {
                // labels and icons are indexed by menu position, so each must be at least
                // menu.size() long. A short array throws for that item, which the inner catch
                // skips.
                for (int i = 0; i < menu.size(); i++) {
                    try {
                        // getIdentifier returns 0 for a name it cannot find, so the getString call
                        // throws and icons[i] stays unset.
                        final int id = AppConfig.skinContext.getResources().getIdentifier(
                                labels[i], "string", AppConfig.skinPackageName);
                        icons[i] = ThemeImageRenderer.decodeIconBitmap(equalizer.activityContext,
                                equalizer.getString(id),
                                labels[i],
                                decodeOptions, false, true, scale, size, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Apply the decoded icons on the UI thread.
            equalizer.runOnUiThread(new MenuIconApplier(this, overflowIcon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
