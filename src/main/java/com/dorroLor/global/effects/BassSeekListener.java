/*
 * Handles the bass seek bar of a GraphicEQ_Options screen. While the bar moves, onProgressChanged
 * stores the value, updates the label and sets toggle_bass_boost to whether the value is above
 * zero. The audio filters are only changed when the touch ends, in onStopTrackingTouch. That
 * method reads back the flag written during the drag and picks one of two filter paths by
 * Build.CPU_ABI, so the two callbacks depend on running in that order.
 */
package com.dorroLor.global.effects;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.widget.SeekBar;

import dorroLor.beatbox.media.flash.MainUiHelper;

class BassSeekListener implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Screen whose label and context the callbacks use; the prefs are read through
	 * GraphicEQ_Options' static field.
	 */
	final GraphicEQ_Options options;
	
	BassSeekListener(GraphicEQ_Options options){
		
		this.options = options;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {


    	// Runs on every change, from the user or from code, and stores the value as a string such
    	// as "7", not as an int.
    	GraphicEQ_Options.prefs.edit().putString("bass_value",""+progress).apply();


        try {
            // Wrapped in try so a null label only logs and does not stop the pref writes that
            // follow.
            this.options.bassLabel.setText("Bass Boost: "+progress+"db");

        }catch(Exception e){
            e.printStackTrace();
        }



        // The flag follows the value: 5 sets it true and 0 sets it false. onStopTrackingTouch
        // tests this flag before applying any boost.
        if (progress>0)GraphicEQ_Options.prefs.edit().putBoolean("toggle_bass_boost", true).apply();

        else
            GraphicEQ_Options.prefs.edit().putBoolean("toggle_bass_boost", false).apply();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            seekBar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // A positive value applies the boost on release; zero removes it.
            if (seekBar.getProgress() > 0) {


                // Boost only reaches the filters when the flag is set and toggle_advanced_mode is
                // on in the service prefs; otherwise a positive release changes nothing here.
                if (GraphicEQ_Options.prefs.getBoolean("toggle_bass_boost", false) && BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {


                    // Devices whose ABI is plain armeabi or contains armeabi-v6 use
                    // toggleFilters(6) with setBassValues; all others use toggleFilters(2) with
                    // setFilterParams.
                    if (Build.CPU_ABI.contains("armeabi-v6") || Build.CPU_ABI
                            .equalsIgnoreCase("armeabi"))
                    {

                        // Both branches make the same two calls; they differ only in the extra
                        // setEQParams call made when the graphic EQ is off.
                        if ( GraphicEQ_Options.prefs.getBoolean(
                                "toggle_graphic_eq", false) ) {
                            BoomServiceX.toggleFilters(6);
                            BoomServiceX.setBassValues(
                                    seekBar.getProgress(), 31, 240);

                        }else {

                            BoomServiceX.toggleFilters(6);
                            BoomServiceX.setBassValues(
                                    seekBar.getProgress(), 31, 240);


                            // With the graphic EQ off, the EQ is fed fixed values (10, then ten
                            // 60s) instead of the bar positions.
                            BoomServiceX.setEQParams(10, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60);


                        }

                        // showTipOnce gets the same key this test reads, so the tip is skipped
                        // once hide_bass_treble_tips is true.
                        if (!GraphicEQ_Options.prefs.getBoolean("hide_bass_treble_tips", false))
                        {

                            MainUiHelper
                                    .showTipOnce(
                                            "Bass and Treble controls may cause skipping on slower devices if used while the Equalizer is active.",
                                            "hide_bass_treble_tips",
                                            this.options.activityContext,GraphicEQ_Options.prefs,
                                            true);
                        }

                    }
                    else
                    {
                        BoomServiceX.toggleFilters(2);
                        BoomServiceX.setFilterParams(
                                seekBar.getProgress(), 31, 240);

                        if (!GraphicEQ_Options.prefs.getBoolean("hide_bass_treble_tips", false)) {


                            MainUiHelper
                                    .showTipOnce(
                                            "Bass and Treble controls may cause skipping on slower devices if used while the Equalizer is active.",
                                            "hide_bass_treble_tips",
                                            this.options.activityContext,GraphicEQ_Options.prefs,
                                            true);
                        }
                    }

                }
            } else {

                // Release at zero: the same ABI test picks how the boost is removed. On the
                // armeabi path, filters 6 stay enabled while the graphic EQ is on, since the EQ
                // toggle also uses them; only the bass is reset to 0.
                if (Build.CPU_ABI.contains("armeabi-v6")
                        || Build.CPU_ABI.equalsIgnoreCase("armeabi"))
                {

                    if (!GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
                        BoomServiceX.disableFilters(6);
                    }
                    BoomServiceX.setBassValues(0, 31, 240);

                }
                else
                {

                    BoomServiceX.disableFilters(2);

                }
                // commit() writes synchronously, unlike the apply() calls above.
                GraphicEQ_Options.prefs.edit().putBoolean("toggle_bass_boost", false)
                        .commit();
            }
        }
}
