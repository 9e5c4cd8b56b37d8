/*
 * Handles moves of the eighth graphic-EQ band bar. It saves the value, refreshes the dB label and,
 * under the rules noted below, pushes the preamp and ten band values to BoomServiceX and clears
 * the preset name. The bars, prefs and formatDb are shared through GraphicEQ_Options.
 */
package com.dorroLor.global.effects;

import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;
import android.widget.TextView;

import dorroLor.beatbox.media.verticalbars.VerticalSeekBar;

final class EqBar8Listener implements VerticalSeekBar.VerticalBarListener {

	final GraphicEQ_Options options;

	EqBar8Listener(GraphicEQ_Options options) {
		this.options = options;
	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 leaves eq_bar8_value and the label unchanged; the try block below runs for
		// every value.
		if (progress > 0) {
			// commit() writes synchronously on each progress step.
			GraphicEQ_Options.prefs.edit().putString("eq_bar8_value", progress + "").commit();
			// The label is child 0 of the bar's parent; if the cast fails, the exception is
			// printed.
			try {
				((TextView) ((ViewGroup) seekBar.getParent()).getChildAt(0))
						.setText(options.formatDb(progress, false));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Only user moves with the graphic EQ on push values; any user move clears
		// eq_current_preset.
		try {
			if (fromUser
					&& GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
				// The order is preamp, then bands 1 to 10, read from the bars, which already carry
				// this change.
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
			// Because both steps share one try, a throw from setEQParams also skips this preset
			// reset.
			if (fromUser) {
				BoomServiceX.sharedMediaPrefs.edit().putString("eq_current_preset", "").apply();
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
		// Release repeats the push when the graphic EQ is on, without touching the preset.
		if (GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq",
				false)) {
			BoomServiceX.setEQParams(options.preAmpBar.getProgress(),
					options.eqBar1.getProgress(), options.eqBar2.getProgress(),
					options.eqBar3.getProgress(), options.eqBar4.getProgress(),
					options.eqBar5.getProgress(), options.eqBar6.getProgress(),
					options.eqBar7.getProgress(), options.eqBar8.getProgress(),
					options.eqBar9.getProgress(), options.eqBar10.getProgress());

		}
	}

}
