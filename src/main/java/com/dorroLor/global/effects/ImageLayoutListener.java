/*
 * Runs after a layout pass to size and center both knob images. It scales the panel's x and y by a
 * factor chosen by screen density, then centers params inside layout and the tempo knob inside
 * secondaryLayout. It sets both knob drawables and, in finally, configures the equalizer bars and
 * removes itself so it runs only once.
 */
package com.dorroLor.global.effects;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import dorroLor.beatbox.media.flash.AppState;

class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LayoutListenerRunnable panel;
	final RelativeLayout.LayoutParams params;
	final RelativeLayout layout;
	final RelativeLayout secondaryLayout;

	ImageLayoutListener(LayoutListenerRunnable panel, RelativeLayout.LayoutParams params, RelativeLayout layout, RelativeLayout secondaryLayout) {
		this.panel = panel;
		this.params = params;
		this.layout = layout;
		this.secondaryLayout = secondaryLayout;
	}

	@Override
	public void onGlobalLayout() {
		try {
			float scale;
			// Smaller knobs on low-density screens
			if (panel.context.getResources().getDisplayMetrics().densityDpi <= 120 && AppState.getScreenLayoutSize(BoomServiceX.globalContext) >= 1) {
				// Example: x of 200 gives width 115 here and 125 with the default factor.
				scale = 0.5751064F;
			} else {
				scale = 0.6251064F;
			}
			params.width = (int) (panel.x * scale);
			params.height = (int) (panel.y * scale);
			// measure(0, 0) asks for the unconstrained natural size, which the margins below are
			// based on.
			layout.measure(0, 0);
			// Example: measured width 300 and image width 125 give (300 - 125) / 2 = 87 with
			// integer division.
			params.leftMargin = (layout.getMeasuredWidth() - params.width) / 2;
			params.topMargin = (int) ((layout.getMeasuredHeight() - params.height) / 2.0f);
			RelativeLayout.LayoutParams knobParams = (RelativeLayout.LayoutParams) panel.options.tempoKnob.getLayoutParams();
			knobParams.width = (int) (panel.x * scale);
			knobParams.height = (int) (scale * panel.y);
			secondaryLayout.measure(0, 0);
			knobParams.leftMargin = (secondaryLayout.getMeasuredWidth() - knobParams.width) / 2;
			knobParams.topMargin = (int) ((secondaryLayout.getMeasuredHeight() - knobParams.height) / 2.0f);
			panel.options.stereoKnob.setImageDrawable(panel.stereoKnobDrawable);
			panel.options.tempoKnob.setImageDrawable(panel.tempoKnobDrawable);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				panel.options.configureEqualizerBars(panel.options.activityContext, "");
				// Removal sits in finally, so a failed sizing pass still does not repeat on later
				// layouts.
				secondaryLayout.getViewTreeObserver().removeGlobalOnLayoutListener(ImageLayoutListener.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
