/*
 * Background thread that reaches the equalizer activity through the toggle listener's initializer
 * chain. It uses that activity's context for the session call and its handler for the status
 * message. The steps inside the try run in order, so the first one to throw skips the rest.
 */
package com.dorroLor.global.effects;

import android.content.Intent;

import dorroLor.beatbox.media.flash.MainUiHelper;

/**
 * Turns the equalizer off in the background: it detaches reverb, disables the equalizer effects
 * and updates the effect session with false.
 */
class EqToggleOffThread extends Thread
{
	final EqToggleClickListener toggleListener;
	
EqToggleOffThread(EqToggleClickListener toggleListener){
	this.toggleListener=toggleListener;
}

@Override
public void run(){
	
	try
	{
		
		// Reverb is detached before the equalizer effects are disabled; if either call throws, the
		// session update below is not made.
		BoomServiceX.detachEnvironmentalReverb();
		BoomServiceX.disableEqualizerEffects();
		// Passes the package and session id that BoomServiceX recorded for the current effects
		// request.
		AudioEffectParams.setSessionEnabled(this.toggleListener.initializer.initThread.equalizer.activityContext,
				BoomServiceX.mEffectsRequestingPackage,
				BoomServiceX.mEffectsSessionID, false);

		Intent intent = new Intent(
				"android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
		intent.putExtra("android.media.extra.PACKAGE_NAME",
				this.toggleListener.initializer.initThread.equalizer.activityContext
						.getPackageName());
		intent.putExtra("android.media.extra.AUDIO_SESSION",
				BoomServiceX.mEffectsSessionID);

	}
	
	catch (Exception e)
	{
		
		e.printStackTrace();
	}
	
	// Posted outside the try, so "Equalizer Off" is shown even if a step above threw.
	MainUiHelper.postUiMessageDetailed(
			this.toggleListener.initializer.initThread.equalizer.handler, "Equalizer Off",
			true, 100, true);

}
}
