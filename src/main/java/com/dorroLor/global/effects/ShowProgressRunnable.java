/*
 * Posted to the UI handler by OptimizeThread. It toggles the screen orientation, then opens an
 * indeterminate progress dialog unless one is already showing.
 */
package com.dorroLor.global.effects;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {
	final OptimizeThread parent;

	ShowProgressRunnable(OptimizeThread parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.screen.toggleOrientation();
		// True when there is no dialog or the current one is hidden, which prevents stacked
		// dialogs.
		if ((LockScreen.progressDialog != null && !LockScreen.progressDialog.isShowing()) || LockScreen.progressDialog == null) {
			LockScreen.progressDialog = ProgressDialog.show(LockScreen.context, "", "Optimizing Equalizer\nPlease wait... ", true);
		}
	}
}
