/*
 * Rotary knob listener that does two jobs. For moves made by the user, it stores the knob position
 * under one of two preference keys and pushes that value to the audio engine. On release, it
 * switches the knob's drawable between two states depending on the position.
 */
package com.dorroLor.global.effects;

import android.graphics.drawable.StateListDrawable;

import dorroLor.beatbox.media.flash.BoomService;
import dorroLor.beatbox.media.flash.RotaryKnob;

/**
 * Tempo knob: in advanced (Ultra) mode the position is the tempo, otherwise the reverb level, as
 * updateEffectDisplay shows them. The reverb level is applied while the equalizer is on.
 */
class TempoKnobListener implements RotaryKnob.OnKnobPositionChangeListener {
	final GraphicEQ_Options options;

	TempoKnobListener( GraphicEQ_Options options ) {
		this.options = options;
	}

	@Override
	public void onPositionChanged(RotaryKnob knob, float position, boolean fromUser, boolean knobWasReleased) {
		if (fromUser) {
			try {
				// The float position is truncated, so 2.9 is stored and applied as 2.
				final int value = (int) position;
				if (BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {
					GraphicEQ_Options.prefs.edit().putInt("effect_tempo", value).apply();
					try {
						BoomService.setPitchValue(value);
					} catch (UnsatisfiedLinkError e) {
						// A missing native library is printed and ignored, and the preference
						// already holds the new tempo.
						e.printStackTrace();
					}
				} else {
					GraphicEQ_Options.prefs.edit().putInt("effect_reverb", value).apply();
					if (GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
						// The third argument enables the reverb only for a value of 1 or more, so
						// 0 attaches it switched off. The value is cast to short before it is
						// passed.
						BoomServiceX.attachEnvironmentalReverb((short) value, value >= 1, BoomServiceX.mEffectsSessionID);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Release handling also runs for moves not made by the user, since it sits outside the
		// fromUser check.
		if (knobWasReleased) {
			try {
				// Positions below 1 select state_first and all others select state_activated,
				// using the same threshold as the reverb switch above. A drawable that is not a
				// StateListDrawable throws here, and the error is printed.
				if (position < 1) {
					((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_first});
				} else {
					((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_activated});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
