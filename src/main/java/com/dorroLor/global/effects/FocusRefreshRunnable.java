/*
 * Runnable holding the options screen; its run passes the screen's own activity context to
 * refreshEqTextViews and does nothing else.
 */
package com.dorroLor.global.effects;

/**
 * Posted after the window gains focus: brings the dB labels back in line with the bars.
 */
class FocusRefreshRunnable implements Runnable {
	final GraphicEQ_Options options;

	FocusRefreshRunnable( GraphicEQ_Options options ) {
		this.options = options;
	}

	@Override
	public void run() {
		options.refreshEqTextViews(options.activityContext);
	}
}
