/*
 * Finishes showing the equalizer screen once its drawables are ready. It sets the content, action
 * bar and main view backgrounds, installs the scroller bar thumb, reveals the window, then
 * schedules PostInitRunnable on the shared handler 200 ms later to apply saved values. A chain of
 * finally blocks runs even if that setup fails. It logs, shows the Ultra Mode tip when advanced
 * mode is on, interrupts audio threads, and when advanced mode is off, locks treble at zero in
 * both the UI and the stored preferences.
 */
package com.dorroLor.global.effects;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import dorroLor.beatbox.media.flash.MainUiHelper;

class EqualizerInitRunnable implements Runnable {
    final BitmapDrawable backgroundDrawable;
    final GraphicEQ_Options options;
    final BitmapDrawable mainViewDrawable;
    final int thumbOffset;
    final BitmapDrawable thumbDrawable;
    final BitmapDrawable actionBarDrawable;

    EqualizerInitRunnable(GraphicEQ_Options options, BitmapDrawable backgroundDrawable, BitmapDrawable actionBarDrawable, BitmapDrawable thumbDrawable, int thumbOffset, BitmapDrawable mainViewDrawable) {
        this.options = options;
        this.backgroundDrawable = backgroundDrawable;
        this.actionBarDrawable = actionBarDrawable;
        this.thumbDrawable = thumbDrawable;
        this.thumbOffset = thumbOffset;
        this.mainViewDrawable = mainViewDrawable;
    }

    @Override
    public void run() {
        try {
            this.options.contentView.setBackgroundDrawable(this.backgroundDrawable);
            // Next, activityContext is cast to GraphicEQ_Options to set the action bar background;
            // the bar itself is only shown further down, after the views are visible.
            this.options.contentView.invalidate();
            ((GraphicEQ_Options)this.options.activityContext).getActionBar().setBackgroundDrawable(this.actionBarDrawable);
            // Gives the thumb its bitmap's intrinsic size as bounds before handing it to the
            // scroller bar.
            this.thumbDrawable.setBounds(0, 0, this.thumbDrawable.getIntrinsicWidth(), this.thumbDrawable.getIntrinsicHeight());
            this.options.scrollerBar.setThumb(this.thumbDrawable);
            this.options.scrollerBar.setThumbOffset(this.thumbOffset);
            ViewGroup decorView = (ViewGroup)this.options.getWindow().getDecorView();
            this.options.mainView.setBackgroundDrawable(this.mainViewDrawable);
            // Views are made visible only after their backgrounds are set.
            decorView.setVisibility(View.VISIBLE);
            this.options.mainView.setVisibility(View.VISIBLE);
            ((GraphicEQ_Options)this.options.activityContext).getActionBar().show();
            ((GraphicEQ_Options)this.options.activityContext).invalidateOptionsMenu();
            // Delayed so saved values and EQ labels are applied after the views above are visible;
            // PostInitRunnable reaches the options through this runnable.
            this.options.handler.postDelayed(new PostInitRunnable(this), 200L);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Show the Ultra Mode note; outside Ultra Mode treble boost is disabled and reset
            try {
                BoomServiceX.BoomLogger.logWarning("Effects", "show equalizer tips", false, true);
                if(BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {
                    // Shown through showTipOnce under the key "hide_equalizer_limit_note", with
                    // AppConfig.prefs passed as the store.
                    MainUiHelper.showTipOnce("Ultra Mode Notes:\n\nPlease note that all Audio Effects (Bass, Treble & Equalizer) will operate in trial mode. While in trial mode the equalizer will reset after a few songs have played.\n\nFull functionality can be unlocked by earning points or by purchasing the Pro Unlocker from the Upgrade Store.", "hide_equalizer_limit_note", this.options.activityContext, AppConfig.prefs, true);
                }

                MainUiHelper.interruptAudioThreads();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Advanced mode is read again here, so the reset still happens if the tip or
                    // the thread interruption above threw.
                    if(!BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {
                        try {
                            this.options.trebleLabel.setText("Treble Boost (Ultra Mode Only)");
                            this.options.angleLabel.setText("Reverb");
                            this.options.trebleBar.setProgress(0);
                            this.options.trebleBar.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Sits in the inner finally, so treble_value is stored as "0" even
                            // when a label or bar update fails.
                            GraphicEQ_Options.prefs.edit().putString("treble_value", "0").commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }
}
