/*
 * Handles taps on the equalizer's ToggleButton and switches processing between two paths. When the
 * button becomes checked and toggle_advanced_mode is true, it disables the system effect session
 * and feeds the preamp and ten band SeekBar values into BoomServiceX. With advanced mode off, it
 * enables the system session and attaches the environmental reverb instead. Unchecking disables
 * the filters, stores toggle_graphic_eq as false and hands the rest of the teardown to an
 * EqualizerOffThread, off the UI thread. PresetItemClickListener reads toggle_graphic_eq to decide
 * whether a preset change reaches the service.
 */
package com.dorroLor.global.effects;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.ToggleButton;

import dorroLor.beatbox.media.flash.MainUiHelper;

class EqualizerToggleClickListener implements View.OnClickListener {

    final GraphicEQ_Options equalizer;

    EqualizerToggleClickListener(final GraphicEQ_Options equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public void onClick(View view) {
        try {
            // The cast holds only while this listener is set on ToggleButton views. Any other view
            // throws ClassCastException, which the outer catch prints.
            final ToggleButton button = (ToggleButton) view;
            if (button.isChecked()) { // Chceck if the toggle button is on
                if (BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode",
                        false)) { // Start DSP if user selected option in
                    // preferences
                    GraphicEQ_Options.prefs.edit()
                            .putBoolean("toggle_graphic_eq", true).commit();
                    try {
                        // For a Lite edition without allow_eq, the trial dialog is shown but
                        // execution continues, so the DSP set-up below still runs. A null
                        // mObsPreferences skips the dialog entirely.
                        if (AppConfig.getEdition(
                                equalizer.activityContext,
                                AppConfig.prefs).equalsIgnoreCase(
                                "Lite")
                                && BoomServiceX.mObsPreferences != null
                                && !(BoomServiceX.mObsPreferences.getBoolean("allow_eq",
                                false))) {
                            equalizer.showTrialDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The system session is turned off here, the opposite of the advanced-mode-off
                    // branch, which turns it on.
                    AudioEffectParams.setSessionEnabled(equalizer.activityContext, BoomServiceX.mEffectsRequestingPackage, BoomServiceX.mEffectsSessionID, false);
                    // Positions are read straight from the bars, so the DSP starts from whatever
                    // the sliders show, not from stored preferences.
                    final int percent = equalizer.preAmpBar.getProgress();
                    final int first = equalizer.eqBar1.getProgress();
                    final int second = equalizer.eqBar2.getProgress();
                    final int third = equalizer.eqBar3.getProgress();
                    final int fourth = equalizer.eqBar4.getProgress();
                    final int fifth = equalizer.eqBar5.getProgress();
                    final int sixth = equalizer.eqBar6.getProgress();
                    final int seventh = equalizer.eqBar7.getProgress();
                    final int eighth = equalizer.eqBar8.getProgress();
                    final int ninth = equalizer.eqBar9.getProgress();
                    final int tenth = equalizer.eqBar10.getProgress();
                    BoomServiceX.setEQParams(percent, first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth);
                    BoomServiceX.toggleFilters(6);
                } else { // Advanced mode is off
                    // The system session is enabled and the reverb is attached to the same session
                    // id. A failure in this try is printed and the branch carries on.
                    AudioEffectParams.setSessionEnabled(equalizer.activityContext, BoomServiceX.mEffectsRequestingPackage, BoomServiceX.mEffectsSessionID, true);
                    try {
                        Intent effectsApplicationSystem = new Intent(
                                AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                        effectsApplicationSystem
                                .putExtra(AudioEffect.EXTRA_PACKAGE_NAME,
                                        equalizer.activityContext.getPackageName());
                        effectsApplicationSystem
                                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                                        BoomServiceX.mEffectsSessionID);

                        BoomServiceX.attachEnvironmentalReverb(
                                (short) 270, true,
                                BoomServiceX.mEffectsSessionID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Any AudioEffect held by the player starter thread is released and
                        // cleared. The two null checks cover the case where that thread or its
                        // effect was never created.
                        if(BoomServiceX.PlayerStarterThread != null && BoomServiceX.PlayerStarterThread.audioEffect != null) {
                            BoomServiceX.PlayerStarterThread.audioEffect.release();
                            BoomServiceX.PlayerStarterThread.audioEffect = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This write runs after either branch, so toggle_graphic_eq is true whenever the
                // button ends up checked.
                GraphicEQ_Options.prefs.edit()
                        .putBoolean("toggle_graphic_eq", true).commit();
                MainUiHelper.postUiMessageDetailed(equalizer.handler,
                        "Equalizer On", true, 100, true);
            } else { // Shut down DSP if user toggled off
                // Filters are disabled and the preference is cleared on the UI thread before the
                // thread starts, so a preset picked meanwhile already sees the equalizer as off.
                BoomServiceX.disableFilters(6);
                GraphicEQ_Options.prefs.edit()
                        .putBoolean("toggle_graphic_eq", false)
                        .commit();

                new EqualizerOffThread(EqualizerToggleClickListener.this).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
