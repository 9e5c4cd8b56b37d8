/*
 * Handles the upgrade dialog's Later button. It closes the dialog, then in finally resets the
 * effect and the knob to rest, even if closing failed: 0 for stereo width (effects_type 1), 135
 * for the angle effect.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

import dorroLor.beatbox.media.flash.RotaryKnob;

class CancelClickListener implements View.OnClickListener {
	final EffectsKnobListener knobListener;
	final Dialog dialog;
	final RotaryKnob knob;

	CancelClickListener(EffectsKnobListener knobListener, Dialog dialog, RotaryKnob knob) {
		this.knobListener = knobListener;
		this.dialog = dialog;
		this.knob = knob;
	}

	@Override
	public void onClick(View v) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (GraphicEQ_Options.prefs.getInt("effects_type", 1) == 1) {
					knobListener.options.saveEffectValue(0.0f);
					knob.setRotation(0);
				} else {
					knobListener.options.saveEffectValue(135.0f);
					knob.setRotation(135);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
