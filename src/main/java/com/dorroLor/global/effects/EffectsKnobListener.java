/*
 * Turns rotary-knob moves into stereo effect settings. On a user move it turns effects on and
 * converts the position by effects_type (1 width, else angle) into a preference string. It applies
 * that through BoomServiceX.toggleEffects when allow_effects is set. On release it may show an
 * upgrade dialog served by UpgradeClickListener, CancelClickListener and BackKeyListener. On any
 * release, by user or code, the knob drawable switches between resting and active states.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.RotaryKnob;

class EffectsKnobListener implements RotaryKnob.OnKnobPositionChangeListener {
	Thread worker;
	final GraphicEQ_Options options;

	EffectsKnobListener( GraphicEQ_Options options ) {
		this.options = options;
	}

	@Override
	public void onPositionChanged(RotaryKnob knob, float position, boolean fromUser, boolean knobWasReleased) {
		// Only user moves change preferences or the audio engine; code moves only refresh the
		// drawable.
		if (fromUser) {
			try {
				try {
					GraphicEQ_Options.prefs.edit().putBoolean("toggle_effects", true).apply();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (GraphicEQ_Options.prefs.getInt("effects_type", 1) == 1) {
						try {
							// The width is the position divided by stereoWidthScale. The same
							// string goes into both stereo_width and stereo_virt.
							final double percent = position / options.stereoWidthScale;
							GraphicEQ_Options.prefs.edit().putString("stereo_width", percent + "").apply();
							GraphicEQ_Options.prefs.edit().putString("stereo_virt", percent + "").apply();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Rewrites the type already read, keeping effects_type set even when it
						// was only the default.
						GraphicEQ_Options.prefs.edit().putInt("effects_type", 1).apply();
					} else {
						// 135 is the knob's resting position and means no angle
						if (position == 135) {
							position = 0;
						} else {
							// Maps the knob to an angle around 100; if stereoAngleScale were 2,
							// position 150 would give 100.
							position = (position - 100.0f) * options.stereoAngleScale;
						}
						// The cast cuts toward zero, and the next line stores it as a double
						// string, for example 100 becomes "100.0".
						final int angle = (int) position;
						GraphicEQ_Options.prefs.edit().putString("stereo_angle", Double.parseDouble("" + angle) + "").apply();
						GraphicEQ_Options.prefs.edit().putInt("effects_type", 2).apply();
					}
					// toggle_effects was just set to true, so allow_effects is the real gate on
					// the engine.
					if (BoomServiceX.mObsPreferences != null && BoomServiceX.mObsPreferences.getBoolean("allow_effects", false) && GraphicEQ_Options.prefs.getBoolean("toggle_effects", false)) {
						if (GraphicEQ_Options.prefs.getInt("effects_type", 1) == 1) {
							// In width mode position still holds the raw knob value, so 0.5 or
							// less turns effects off.
							if (position > 0.5d) {
								BoomServiceX.toggleEffects(GraphicEQ_Options.prefs.getInt("effects_type", 1), Double.parseDouble(GraphicEQ_Options.prefs.getString("stereo_width", "" + 1.0f)));
							} else {
								BoomServiceX.toggleEffects(0, 0.0d);
							}
						} else {
							BoomServiceX.BoomLogger.logWarning("Effects", "stereo_angle: " + Double.parseDouble(GraphicEQ_Options.prefs.getString("stereo_angle", "0.0")), false, true);
							// Position is the mapped angle here; resting 135 maps to 0 and turns
							// effects off, as does a raw 100.
							if (position != 0) {
								BoomServiceX.toggleEffects(GraphicEQ_Options.prefs.getInt("effects_type", 2), Double.parseDouble(GraphicEQ_Options.prefs.getString("stereo_angle", "0.0")));
							} else {
								BoomServiceX.toggleEffects(0, 0.0d);
							}
						}
					}
					if (knobWasReleased) {
						worker = null;
						// An upgrade prompt appears only on release, with effects not allowed and
						// advanced mode on.
						if (BoomServiceX.mObsPreferences != null && !BoomServiceX.mObsPreferences.getBoolean("allow_effects", false) && BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {
							final Dialog diag = MainUiHelper.createInfoDialog("Upgrade", "Audio Effects are only enabled in the Pro version. Would you like to upgrade?", options.activityContext);
							// Button IDs are looked up by name in the skin package, as the dialog
							// layout comes from the skin.
							final int btnOKID = AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName);
							final int btnCancelID = AppConfig.skinContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName);
							final Button btnOK = (Button) diag.findViewById(btnOKID);
							final Button btnCancel = (Button) diag.findViewById(btnCancelID);
							btnOK.setText("Yes");
							btnCancel.setText("Later");
							btnOK.setOnClickListener(new UpgradeClickListener(this, diag, knob));

							btnCancel.setOnClickListener(new CancelClickListener(this, diag, knob));

							// With Back consumed, the dialog closes only through Yes or Later, and
							// both reset the knob.
							diag.setOnKeyListener(new BackKeyListener(this));
							BoomServiceX.isOpeningEQ = true;
							diag.show();
							final int id2 = AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName);
							LinearLayout parent = (LinearLayout) diag.findViewById(id2);
							final Animation pushIn = AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.push_in_diag);
							parent.startAnimation(pushIn);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				// In finally, so the drawable state is updated on release even if storing or
				// applying failed.
				if (knobWasReleased) {
					try {
						// Check if its the stereo width tempo
						if (GraphicEQ_Options.prefs.getInt("effects_type", 1) == 1) {
							if (position < 1) {
								((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_first});
							} else {
								((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_activated});
							}
						} else {
							// Position may have been remapped above, so the angle case checks the
							// knob's rotation, with 134 to 136 counted as rest.
							if (knob.getRotation() >= (135 - 1) && knob.getRotation() <= (135 + 1)) {
								((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_first});
							} else {
								((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_activated});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (knobWasReleased) {
				try {
					// Check if its the stereo width tempo
					if (GraphicEQ_Options.prefs.getInt("effects_type", 1) == 1) {
						if (position < 1) {
							((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_first});
						} else {
							((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_activated});
						}
					} else {
						// Here position is unchanged, so it is compared directly with the 134 to
						// 136 resting band.
						if (position >= (135 - 1) && position <= (135 + 1)) {
							((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_first});
						} else {
							((StateListDrawable) knob.getDrawable()).setState(new int[]{android.R.attr.state_activated});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
