/*
 * Background teardown run when the equalizer toggle is switched off. It detaches the environmental
 * reverb, disables the equalizer effects, and marks the effect session disabled through
 * AudioEffectParams, using the service's requesting package and session id. Anything these steps
 * throw is printed.
 */
package com.dorroLor.global.effects;

import android.content.Intent;
import android.media.audiofx.AudioEffect;

import dorroLor.beatbox.media.flash.MainUiHelper;

class EqualizerOffThread extends Thread {
    final EqualizerToggleClickListener listener;

    EqualizerOffThread(final EqualizerToggleClickListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            BoomServiceX.detachEnvironmentalReverb();
            // Disable all sound effects
            BoomServiceX.disableEqualizerEffects();
            AudioEffectParams.setSessionEnabled(listener.equalizer.activityContext,
                    BoomServiceX.mEffectsRequestingPackage,
                    BoomServiceX.mEffectsSessionID, false);
            Intent effectsApplicationSystem = new Intent(
                    AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            effectsApplicationSystem
                    .putExtra(AudioEffect.EXTRA_PACKAGE_NAME,
                            listener.equalizer.activityContext.getPackageName());
            effectsApplicationSystem
                    .putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                            BoomServiceX.mEffectsSessionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the "Equalizer Off" message is posted even when a
        // teardown step fails.
        MainUiHelper.postUiMessageDetailed(listener.equalizer.handler,
                "Equalizer Off", true, 100, true);
    }
}
