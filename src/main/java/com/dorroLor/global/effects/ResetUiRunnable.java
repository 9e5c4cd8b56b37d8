/*
 * Runs on the UI thread after EqResetThread finishes and reaches the activity through
 * thread.options.
 */
package com.dorroLor.global.effects;

final class ResetUiRunnable implements Runnable {
	final EqResetThread thread;

	ResetUiRunnable(EqResetThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		try {
			// With both listeners removed, the two setProgress(0) calls reach no change listener
			// before applySavedValues runs.
			thread.options.bassBar.setOnSeekBarChangeListener(null);
			thread.options.trebleBar.setOnSeekBarChangeListener(null);
			thread.options.bassBar.setProgress(0);
			thread.options.trebleBar.setProgress(0);
			thread.options.applySavedValues();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}
}
