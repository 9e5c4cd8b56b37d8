/*
 * A Runnable that restyles one seek bar: it installs a sized thumb, swaps layers in the bar's
 * LayerDrawable progress drawable, then redraws the bar. Layer 0, the track, is replaced only when
 * a non-default themed gradient is saved in BoomServiceX's shared preferences, while layers 1 and
 * 2 are replaced unconditionally once the cast succeeds. Each risky step catches its own
 * exceptions, so a failure in one step does not stop the redraw at the end.
 */
package com.dorroLor.global.effects;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.SeekBar;

class ConfigureSeekBarRunnable implements Runnable {
    final ClipDrawable secondaryDrawable;
    final ClipDrawable progressDrawable;
    final GraphicEQ_Options options;
    final Drawable trackDrawable;
    final SeekBar seekBar;
    final BitmapDrawable thumbDrawable;
    final int thumbOffset;

    ConfigureSeekBarRunnable(GraphicEQ_Options options, BitmapDrawable thumbDrawable, SeekBar seekBar, int thumbOffset, Drawable trackDrawable, ClipDrawable secondaryDrawable, ClipDrawable progressDrawable) {
        this.options = options;
        this.thumbDrawable = thumbDrawable;
        this.seekBar = seekBar;
        this.thumbOffset = thumbOffset;
        this.trackDrawable = trackDrawable;
        this.secondaryDrawable = secondaryDrawable;
        this.progressDrawable = progressDrawable;
    }

    @Override
    public void run() {
        try {
            // Gives the thumb its bitmap's intrinsic size as bounds before the seek bar takes it.
            this.thumbDrawable.setBounds(0, 0, this.thumbDrawable.getIntrinsicWidth(), this.thumbDrawable.getIntrinsicHeight());
            this.seekBar.setThumb(this.thumbDrawable);
            this.seekBar.setThumbOffset(this.thumbOffset);
            // Throws ClassCastException if the progress drawable is not layered; the outer catch
            // then skips every layer swap, but the finally block still invalidates.
            LayerDrawable layers = (LayerDrawable)this.seekBar.getProgressDrawable();

            try {
                // Only the text before the first underscore is checked: "Default_blue" keeps the
                // stock track, while "Ocean_blue" swaps in trackDrawable; a missing key also keeps
                // the stock track.
                if(BoomServiceX.sharedMediaPrefs.getString("theme_seekbar_background_gradient", null) != null && !BoomServiceX.sharedMediaPrefs.getString("theme_seekbar_background_gradient", null).split("_")[0].toLowerCase().contains("default")) {
                    layers.setDrawableByLayerId(layers.getId(0), this.trackDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            layers.setDrawableByLayerId(layers.getId(1), this.secondaryDrawable);
            layers.setDrawableByLayerId(layers.getId(2), this.progressDrawable);

            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.seekBar.setSplitTrack(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BoomServiceX.BoomLogger.logDebug("Graphic EQ", "configureSeekBarImages completed ", false, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even after a failure, so the bar is redrawn with whatever was applied.
                this.seekBar.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
