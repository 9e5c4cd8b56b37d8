/*
 * Shows the optimizing progress dialog through the LockScreen handler and keeps it for 15 seconds,
 * then dismisses it. After 5 more seconds it finishes the LockScreen activity. An interrupt during
 * either sleep skips the remaining steps.
 */
package com.dorroLor.global.effects;

import android.app.Activity;

class OptimizeThread extends Thread {
	final LockScreen screen;

	OptimizeThread( LockScreen screen ) {
		this.screen = screen;
	}

	@Override
	public void run() {
		try {
			LockScreen.handler.post(new ShowProgressRunnable(this));
			Thread.sleep(15000);
			LockScreen.handler.post(new DismissProgressRunnable(this));
			Thread.sleep(5000);
			((Activity) LockScreen.context).finish();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
