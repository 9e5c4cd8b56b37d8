/*
 * Handles the upgrade dialog's Yes button. It opens the UpgradeStore activity with action "store"
 * through the running BoomServiceX and closes the dialog. In finally it resets the effect and knob
 * to rest, 0 for width or 135 for angle, like CancelClickListener.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import dorroLor.beatbox.media.flash.RotaryKnob;

class UpgradeClickListener implements View.OnClickListener {
	final EffectsKnobListener knobListener;
	final Dialog dialog;
	final RotaryKnob knob;

	UpgradeClickListener(EffectsKnobListener knobListener, Dialog dialog, RotaryKnob knob) {
		this.knobListener = knobListener;
		this.dialog = dialog;
		this.knob = knob;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(knobListener.options.activityContext, UpgradeStore.class);
			intent.setAction("store");
			// Without a started service no store opens, but the dialog is still closed.
			if (BoomServiceX.globalContext != null) {
				((BoomServiceX) BoomServiceX.globalContext).startActivity(intent, knobListener.options.activityContext);
			}
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reset runs even when opening the store fails, since effects stay off until an
			// upgrade.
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
