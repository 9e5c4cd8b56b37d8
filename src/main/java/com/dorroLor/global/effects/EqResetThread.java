/*
 * Background thread that rebuilds the skin images. It nulls the static ThemeImageRenderer bitmap
 * and SVG fields, calls options.recycleBitmaps(), resets the background SVG, reloads the skin
 * bitmaps through the GraphicEQ_Options activity and refreshes its options menu. It always posts a
 * ResetUiRunnable to the UI thread at the end to restore the bar values.
 */
package com.dorroLor.global.effects;

import android.util.TypedValue;

import dorroLor.beatbox.media.flash.ThemeImageRenderer;

class EqResetThread extends Thread {

	final GraphicEQ_Options options;

	EqResetThread(GraphicEQ_Options options) {
		this.options = options;
	}

	@Override
	public void run() {
		try {
			ThemeImageRenderer.currentBackgroundGradient = null;
			ThemeImageRenderer.logoBitmap = null;
			ThemeImageRenderer.shadowBitmap = null;
			ThemeImageRenderer.thumbBitmap = null;
			ThemeImageRenderer.buttonBitmap = null;
			ThemeImageRenderer.arrowBitmap = null;
			ThemeImageRenderer.grainBitmap = null;
			ThemeImageRenderer.knobBitmap = null;
			ThemeImageRenderer.progressBitmap = null;

			ThemeImageRenderer.borderBitmap = null;
			ThemeImageRenderer.headphoneBitmap = null;
			ThemeImageRenderer.spectrumBitmap = null;
			ThemeImageRenderer.backgroundBitmap = null;
			ThemeImageRenderer.radialBitmap = null;
			ThemeImageRenderer.lightBitmap = null;
			ThemeImageRenderer.surfaceBitmap = null;
			ThemeImageRenderer.iconsSvg = null;
			ThemeImageRenderer.logoSvg = null;

			options.recycleBitmaps();

			// The SVG reset has its own try, so an OutOfMemoryError or exception here is printed
			// and skin loading still goes ahead.
			try {
				if (ThemeImageRenderer.backgroundSvg != null) {
					ThemeImageRenderer.backgroundSvg.reset();
				}
			} catch (OutOfMemoryError me) {
				me.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// COMPLEX_UNIT_PX returns the value unchanged, so scaledSize equals getDimension's
			// result; for example, 24.6 px becomes 24.
			try {
				// Skin size is the action bar content inset dimension in pixels, truncated to
				// int.
				float scaledSize = TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_PX,
								options.activityContext.getResources().getDimension(
										R.dimen.abc_action_bar_content_inset_material),
								options.activityContext.getResources().getDisplayMetrics());

				((GraphicEQ_Options) options.activityContext).loadSkinBitmaps(
						options.activityContext, (int) scaledSize);
				((GraphicEQ_Options) options.activityContext).invalidateOptionsMenu();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// The finally block posts the UI reset even when skin loading throws.
				try {
					options.runOnUiThread(new ResetUiRunnable(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
