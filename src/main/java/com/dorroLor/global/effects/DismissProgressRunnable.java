/*
 * Posted by OptimizeThread to hide the progress dialog if it is up. It always unlocks the screen
 * orientation that ShowProgressRunnable toggled.
 */
package com.dorroLor.global.effects;

class DismissProgressRunnable implements Runnable {
	final OptimizeThread parent;

	DismissProgressRunnable(OptimizeThread parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			if (LockScreen.progressDialog != null) {
				if (LockScreen.progressDialog.isShowing()) {
					LockScreen.progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parent.screen.unlockOrientation();
		}
	}
}
