/*
 * Handles clicks on the equalizer toggle in the action bar. Turning it on in advanced mode feeds
 * the preamp and ten band bar values to BoomServiceX and enables filters 6. Outside advanced mode,
 * turning it on enables the effect session, attaches a reverb and releases the starter thread's
 * audio effect. Turning it off disables the filters, clears toggle_graphic_eq and hands the rest
 * to EqToggleOffThread. Every widget is reached through initializer.initThread.equalizer, so the
 * bars must be inflated before the first click.
 */
package com.dorroLor.global.effects;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import dorroLor.beatbox.media.flash.MainUiHelper;

class EqToggleClickListener implements View.OnClickListener{	
	/**
	 * Path to the screen; initThread.equalizer holds the bars, context and handler used below.
	 */
	final ToggleButtonInitializer initializer;
	EqToggleClickListener(ToggleButtonInitializer initializer){
	
		this.initializer=initializer;
	}
	
	@Override
	public void onClick(View view)
	{
		Intent intent;

        try {
            // A ToggleButton flips its state before calling onClick, so true means the user has
            // just switched it on.
            if (((ToggleButton) view).isChecked()) {

                if (BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {

                    // Committed before setEQParams; the flag is written again after both branches.
                    GraphicEQ_Options.prefs.edit().putBoolean("toggle_graphic_eq", true).commit();

                    try {
                        // A Lite edition without allow_eq in mObsPreferences gets the trial
                        // dialog, and the steps below still run; any failure here is only logged.
                        String str = AppConfig.getEdition(this.initializer.initThread.equalizer.activityContext, AppConfig.prefs);

                        if (str.equalsIgnoreCase("Lite") && BoomServiceX.mObsPreferences != null && !BoomServiceX.mObsPreferences.getBoolean("allow_eq", false)) {
                            this.initializer.initThread.equalizer.showTrialDialog();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // On this path the session is set to false; the other branch passes true.
                    AudioEffectParams.setSessionEnabled(this.initializer.initThread.equalizer.activityContext, BoomServiceX.mEffectsRequestingPackage, BoomServiceX.mEffectsSessionID, false);


                    // Values come straight from the bars: preamp first, then bands 1 to 10. This
                    // is the same 11-argument order the bass and treble listeners use with fixed
                    // values.
                    BoomServiceX.setEQParams(this.initializer.initThread.equalizer.preAmpBar.getProgress(), this.initializer.initThread.equalizer.eqBar1.getProgress(), this.initializer.initThread.equalizer.eqBar2.getProgress(), this.initializer.initThread.equalizer.eqBar3.getProgress(), this.initializer.initThread.equalizer.eqBar4.getProgress(), this.initializer.initThread.equalizer.eqBar5.getProgress(), this.initializer.initThread.equalizer.eqBar6.getProgress(), this.initializer.initThread.equalizer.eqBar7.getProgress(), this.initializer.initThread.equalizer.eqBar8.getProgress(), this.initializer.initThread.equalizer.eqBar9.getProgress(), this.initializer.initThread.equalizer.eqBar10.getProgress());


                    BoomServiceX.toggleFilters(6);
                } else {

                    AudioEffectParams.setSessionEnabled(this.initializer.initThread.equalizer.activityContext, BoomServiceX.mEffectsRequestingPackage, BoomServiceX.mEffectsSessionID, true);
                    try {


                        intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                        intent.putExtra("android.media.extra.PACKAGE_NAME", this.initializer.initThread.equalizer.activityContext.getPackageName());
                        intent.putExtra("android.media.extra.AUDIO_SESSION", BoomServiceX.mEffectsSessionID);

                        // Shares its try with the intent setup, so a failure here is logged and
                        // the audio effect release below still runs.
                        BoomServiceX.attachEnvironmentalReverb((short) 270, true, BoomServiceX.mEffectsSessionID);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        // Set to null after release so a later click does not release the same
                        // object again.
                        if (BoomServiceX.PlayerStarterThread != null && BoomServiceX.PlayerStarterThread.audioEffect != null) {
                            BoomServiceX.PlayerStarterThread.audioEffect.release();
                            BoomServiceX.PlayerStarterThread.audioEffect = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }

                // Written after either branch, so the flag is true whenever the button ends up
                // checked.
                GraphicEQ_Options.prefs.edit().putBoolean("toggle_graphic_eq", true).commit();
                MainUiHelper.postUiMessageDetailed(this.initializer.initThread.equalizer.handler, "Equalizer On", true, 100, true);

            } else {

                // Filters are disabled and the flag cleared at once. Detaching effects and the
                // "Equalizer Off" message happen on EqToggleOffThread.
                BoomServiceX.disableFilters(6);


                GraphicEQ_Options.prefs.edit().putBoolean("toggle_graphic_eq", false).commit();

                new EqToggleOffThread(this).start();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }	
	
}
