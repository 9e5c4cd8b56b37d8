/*
 * Handles the preamp bar. Each progress change is saved as preamp_value and shown as a dB label,
 * and user moves push all eleven values to BoomServiceX while the graphic EQ is on. On release,
 * the values are pushed only when toggle_advanced_mode is set in BoomServiceX.sharedMediaPrefs;
 * otherwise a skinned message dialog opens. Its OK button gets a ResetPreampClickListener and its
 * Cancel button a CancelDialogClickListener.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.verticalbars.VerticalSeekBar;

final class PreampBarListener implements VerticalSeekBar.VerticalBarListener {

	final GraphicEQ_Options options;

	PreampBarListener(GraphicEQ_Options options) {
		this.options = options;
	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress,
			boolean fromUser) {
		// Unlike the band bars, 0 is saved too, so preamp_value always tracks the latest position;
		// commit() writes synchronously on each step.
		GraphicEQ_Options.prefs.edit().putString("preamp_value", progress + "").commit();
		// formatDb gets true here, where band bars pass false; the label is child 0 of the bar's
		// parent, and a cast failure is printed.
		try {
			((TextView) ((ViewGroup) seekBar.getParent()).getChildAt(0))
			.setText(options.formatDb(progress, true));
		} catch (Exception e) {

			e.printStackTrace();
		}
		try {
			// Preamp moves push values but never clear eq_current_preset, unlike the band bars.
			if (fromUser
					&& GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
				BoomServiceX.setEQParams(
						options.preAmpBar.getProgress(),
						options.eqBar1.getProgress(),
						options.eqBar2.getProgress(),
						options.eqBar3.getProgress(),
						options.eqBar4.getProgress(),
						options.eqBar5.getProgress(),
						options.eqBar6.getProgress(),
						options.eqBar7.getProgress(),
						options.eqBar8.getProgress(),
						options.eqBar9.getProgress(),
						options.eqBar10.getProgress());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		seekBar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
	}

	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		// Advanced mode is checked only on release; pushes during a drag in onProgressChanged skip
		// this check.
		if (BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode",
				false)) {
			if (GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq",
					false)) {
				BoomServiceX.setEQParams(options.preAmpBar.getProgress(), options.eqBar1.getProgress(),
						options.eqBar2.getProgress(), options.eqBar3.getProgress(),
						options.eqBar4.getProgress(), options.eqBar5.getProgress(),
						options.eqBar6.getProgress(), options.eqBar7.getProgress(),
						options.eqBar8.getProgress(), options.eqBar9.getProgress(),
						options.eqBar10.getProgress());

			}
		} else if (!BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode",
				false)) {
			// createMessageDialog builds the dialog from the title, message and activity context;
			// the buttons are looked up in it below.
			final Dialog d = MainUiHelper
					.createMessageDialog(
							"Ultra Mode",
							"This feature is only supported in Ultra Mode.",
							options.activityContext);
			// Button ids are resolved by name against AppConfig.skinPackageName at runtime.
			Button yesBtn = (Button) d.findViewById(options.appContext.getResources()
					.getIdentifier("btnOK", "id", AppConfig.skinPackageName));
			Button cancelBtn = (Button) d.findViewById(options.appContext.getResources()
					.getIdentifier("btnCancel", "id", AppConfig.skinPackageName));
			// The OK button text is set here, overriding whatever the skin layout holds.
			yesBtn.setText("OK");
			yesBtn.setOnClickListener(new ResetPreampClickListener(this, d));
			cancelBtn.setOnClickListener(new CancelDialogClickListener(this, d));
			d.show();
			// dialogParent is looked up after show() and animated with contextmenu_anim, loaded
			// through BoomServiceX.globalContext.
			LinearLayout parent = (LinearLayout) d.findViewById(options.appContext.getResources()
					.getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
			Animation startAnimation = AnimationUtils.loadAnimation(
					BoomServiceX.globalContext, R.anim.contextmenu_anim);
			parent.startAnimation(startAnimation);
		}

	}

}
