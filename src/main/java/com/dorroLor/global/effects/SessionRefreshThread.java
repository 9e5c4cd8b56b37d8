/*
 * Background thread that forces the effects, waits five seconds, then finishes the activity kept
 * in AdsScreen.activity.
 */
package com.dorroLor.global.effects;

/**
 * AdsScreen's work: the audio sessions' effects are created again with the stored values, then
 * the screen finishes itself, as LockScreen's OptimizeThread does.
 */
class SessionRefreshThread extends Thread {
	final AdsScreen screen;

	SessionRefreshThread( AdsScreen screen ) {
		this.screen = screen;
	}

	@Override
	public void run() {
		try {
			BoomServiceX.forceAudioEffects();
			// If the thread is interrupted during this wait, finish is skipped and the screen
			// stays open.
			Thread.sleep(5000);
			AdsScreen.activity.finish();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
