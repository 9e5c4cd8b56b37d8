/*
 * Listener for the tenth band's vertical slider on the options screen, whose prefs and bars it
 * reads directly. Every change stores the level and rewrites the dB label beside the bar. Drags by
 * the user also send all eleven levels to BoomServiceX, preamp first and then bands one to ten,
 * when the graphic equalizer toggle is on, and they clear the current preset name. Grabbing the
 * bar gives haptic feedback, and releasing it sends the levels once more.
 */
package com.dorroLor.global.effects;

import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;
import android.widget.TextView;

import dorroLor.beatbox.media.verticalbars.VerticalSeekBar;

/**
 * Tenth band slider: saves its value, updates its label and pushes all eleven levels.
 */
class EqBar10Listener implements VerticalSeekBar.VerticalBarListener {
    final GraphicEQ_Options options;

    EqBar10Listener(GraphicEQ_Options options) {
        this.options = options;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
        // Progress 0 is neither saved nor shown, so the stored value keeps the last nonzero level.
        if(progress > 0) {
            // commit writes synchronously on the UI thread, and the level is kept as a string, so
            // progress 7 is stored as "7".
            GraphicEQ_Options.prefs.edit().putString("eq_bar10_value", "" + progress).commit();

            // Expects the label to be the first child of the bar's parent.
            try {
                ((TextView)((ViewGroup)bar.getParent()).getChildAt(0)).setText(this.options.formatDb(progress, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only user drags resend the levels and clear the preset name.
        if(fromUser) {
            try {
                // The toggle is read on every change and defaults to off, so with the equalizer
                // off a drag only saves, labels and clears the preset name.
                if(GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
                    BoomServiceX.setEQParams(this.options.preAmpBar.getProgress(), this.options.eqBar1.getProgress(), this.options.eqBar2.getProgress(), this.options.eqBar3.getProgress(), this.options.eqBar4.getProgress(), this.options.eqBar5.getProgress(), this.options.eqBar6.getProgress(), this.options.eqBar7.getProgress(), this.options.eqBar8.getProgress(), this.options.eqBar9.getProgress(), this.options.eqBar10.getProgress());
                }

                try {
                    // Skipped when setEQParams throws, since the outer catch takes over.
                    BoomServiceX.sharedMediaPrefs.edit().putString("eq_current_preset", "").apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar bar) {
        // Runs on every grab of the bar, before any progress change arrives.
        bar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar bar) {
        // Resends the final positions on release; exceptions here are not caught.
        if(GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
            // There is no fromUser check and the preset name is left alone; only drags in
            // onProgressChanged clear it.
            BoomServiceX.setEQParams(this.options.preAmpBar.getProgress(), this.options.eqBar1.getProgress(), this.options.eqBar2.getProgress(), this.options.eqBar3.getProgress(), this.options.eqBar4.getProgress(), this.options.eqBar5.getProgress(), this.options.eqBar6.getProgress(), this.options.eqBar7.getProgress(), this.options.eqBar8.getProgress(), this.options.eqBar9.getProgress(), this.options.eqBar10.getProgress());
        }

    }
}
