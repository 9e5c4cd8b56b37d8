package com.dorroLor.global.effects;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import dorroLor.beatbox.media.flash.MainUiHelper;

/**
 * Click handler for the equalizer toggle.
 */
class EqToggleClickListener implements View.OnClickListener{	
	final ToggleButtonInitializer this$2;
	EqToggleClickListener(ToggleButtonInitializer paramToggleButtonInitializer){
	
		this.this$2=paramToggleButtonInitializer;
	}
	
	@Override
	public void onClick(View paramView)
	{
		Intent intent;

        try {
            // isChecked already holds the state after the click.
            if (((ToggleButton) paramView).isChecked()) {

                // In advanced mode the equalizer is applied in-app from the bar values. Otherwise
                // the session is updated with true, reverb is attached and any audioResource is
                // released.
                if (BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {

                    // Written before the edition check, so the equalizer stays on even when the
                    // upgrade dialog is shown.
                    GraphicEQ_Options.prefs.edit().putBoolean("toggle_graphic_eq", true).commit();

                    try {
                        // A read failure is logged only, and the equalizer is still applied below.
                        String str = AppConfig.getEdition(this.this$2.this$1.equalizer.activityContext, AppConfig.prefs);

                        if (str.equalsIgnoreCase("Lite") && BoomServiceX.mObsPreferences != null && !BoomServiceX.mObsPreferences.getBoolean("allow_eq", false)) {
                            this.this$2.this$1.equalizer.showTrialDialog();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    AudioEffectParams.setSessionEnabled(this.this$2.this$1.equalizer.activityContext, BoomServiceX.mEffectsRquestingPackage, BoomServiceX.mEeffectsSessionID, false);


                    // Argument order is preamp first, then bands 1 to 10.
                    BoomServiceX.setEQParams(this.this$2.this$1.equalizer.preAmpBar.getProgress(), this.this$2.this$1.equalizer.eqBar1.getProgress(), this.this$2.this$1.equalizer.eqBar2.getProgress(), this.this$2.this$1.equalizer.eqBar3.getProgress(), this.this$2.this$1.equalizer.eqBar4.getProgress(), this.this$2.this$1.equalizer.eqBar5.getProgress(), this.this$2.this$1.equalizer.eqBar6.getProgress(), this.this$2.this$1.equalizer.eqBar7.getProgress(), this.this$2.this$1.equalizer.eqBar8.getProgress(), this.this$2.this$1.equalizer.eqBar9.getProgress(), this.this$2.this$1.equalizer.eqBar10.getProgress());


                    BoomServiceX.toggleFilters(6);
                } else {

                    AudioEffectParams.setSessionEnabled(this.this$2.this$1.equalizer.activityContext, BoomServiceX.mEffectsRquestingPackage, BoomServiceX.mEeffectsSessionID, true);
                    try {


                        intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                        intent.putExtra("android.media.extra.PACKAGE_NAME", this.this$2.this$1.equalizer.activityContext.getPackageName());
                        intent.putExtra("android.media.extra.AUDIO_SESSION", BoomServiceX.mEeffectsSessionID);

                        // Attached to the same session ID passed to updateEffectSession.
                        BoomServiceX.attachEnvironmentalReverb((short) 270, true, BoomServiceX.mEeffectsSessionID);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        // Cleared after release so a later click does not release the resource
                        // again.
                        if (BoomServiceX.PlayerStarterThread != null && BoomServiceX.PlayerStarterThread.audioEffect != null) {
                            BoomServiceX.PlayerStarterThread.audioEffect.release();
                            BoomServiceX.PlayerStarterThread.audioEffect = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }

                // Written in both branches; in advanced mode this repeats the earlier write.
                GraphicEQ_Options.prefs.edit().putBoolean("toggle_graphic_eq", true).commit();
                MainUiHelper.postUiMessageDetailed(this.this$2.this$1.equalizer.handler, "Equalizer On", true, 100, true);

            } else {

                // Filters are disabled and the flag cleared at once. Detaching effects and the
                // "Equalizer Off" message happen on EqualizerOffThread2.
                BoomServiceX.disableFilters(6);


                GraphicEQ_Options.prefs.edit().putBoolean("toggle_graphic_eq", false).commit();

                new EqualizerOffThread2(this).start();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }	
	
}
