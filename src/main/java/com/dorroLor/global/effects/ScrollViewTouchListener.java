/*
 * Maps the strip's horizontal scroll offset to a scroller bar position on every touch event.
 */
package com.dorroLor.global.effects;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the scroller bar in step when the band strip is scrolled by hand, the inverse of
 * EqScrollSeekListener. The touch is not consumed, so the strip still scrolls.
 */
class ScrollViewTouchListener implements View.OnTouchListener {
	final GraphicEQ_Options options;

	ScrollViewTouchListener( GraphicEQ_Options options ) {
		this.options = options;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			// Half the bar's max spans the width: width 1000 and max 20 give a step of 100, so
			// scrollX 350 sets progress 3. A zero step throws ArithmeticException, which is
			// printed.
			int stepSize = view.getWidth() / (options.scrollerBar.getMax() / 2);
			options.scrollerBar.setProgress(view.getScrollX() / stepSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
