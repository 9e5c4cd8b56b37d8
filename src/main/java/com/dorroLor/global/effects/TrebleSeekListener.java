/*
 * Treble counterpart of BassSeekListener. Dragging stores treble_value and updates the label,
 * which shows the number only in advanced mode. Releasing above zero enables filters 6 and sets
 * the treble with no check of advanced mode or ABI; releasing at zero resets the treble to 0. The
 * tip about skipping is shown only on armeabi and armeabi-v6 devices.
 */
package com.dorroLor.global.effects;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.widget.SeekBar;

import dorroLor.beatbox.media.flash.MainUiHelper;

class TrebleSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final GraphicEQ_Options options;
	TrebleSeekListener(GraphicEQ_Options options){
		this.options=options;
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {


		// Written on every change, as a string such as "4".
		GraphicEQ_Options.prefs.edit().putString("treble_value",
                "" + progress).apply();

        try {

            // The label shows the dB value only in advanced mode, although the value is still
            // stored above either way.
            if (BoomServiceX.sharedMediaPrefs
                    .getBoolean("toggle_advanced_mode",
                            false)) {
                this.options.trebleLabel
                        .setText("Treble Boost: "+ progress + "db");
            } else {

                this.options.trebleLabel
                        .setText("Treble Boost (Ultra Mode Only)");

            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


            seekBar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


            if (seekBar.getProgress() > 0) {


                // The two branches differ only in the fixed setEQParams call made when the graphic
                // EQ is off.
                if (GraphicEQ_Options.prefs.getBoolean(
                        "toggle_graphic_eq", false)) {
                    BoomServiceX.toggleFilters(6);
                    BoomServiceX.setTrebleValues(
                            seekBar.getProgress(), 3500, 17000);


                } else {

                    BoomServiceX.toggleFilters(6);
                    BoomServiceX.setTrebleValues(
                            seekBar.getProgress(), 3500, 17000);


                    // Fixed values (10, then ten 60s) stand in for the bar positions while the
                    // graphic EQ is off.
                    BoomServiceX.setEQParams(10, 60, 60, 60, 60,
                            60, 60, 60, 60, 60,
                            60);


                }

                if ((Build.CPU_ABI.contains("armeabi-v6") ||
                        Build.CPU_ABI.equalsIgnoreCase("armeabi")
                )) {
                    if (!GraphicEQ_Options.prefs.getBoolean(
                            "hide_bass_treble_tips", false)) {

                        MainUiHelper
                                .showTipOnce(
                                        "Bass and Treble controls may cause skipping on slower devices if used while the Equalizer is active.",
                                        "hide_bass_treble_tips",
                                        this.options.activityContext,GraphicEQ_Options.prefs,
                                        true);
                    }
                }
            } else {
                // Filters 6 stay on while the graphic EQ uses them; the treble is reset to 0
                // either way, and no flag is written, unlike the bass release.
                if (!GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
                    BoomServiceX.disableFilters(6);

                }

                BoomServiceX.setTrebleValues(0, 3500,
                        17000);

            }
        }
    }
