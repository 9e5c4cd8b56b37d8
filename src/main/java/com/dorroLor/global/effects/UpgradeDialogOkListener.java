/*
 * Click listener that builds an Intent for UpgradeStore with the action "store" and hands it to
 * the BoomServiceX instance to start, with the options screen as the starting context.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * "Yes" button of the stereo and trial upgrade dialogs: opens the upgrade store and closes the
 * dialog.
 */
class UpgradeDialogOkListener implements View.OnClickListener {
	final GraphicEQ_Options options;
	final Dialog dialog;

	UpgradeDialogOkListener(GraphicEQ_Options options, Dialog dialog) {
		this.options = options;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent upgradeStore = new Intent(options.activityContext, UpgradeStore.class);
			upgradeStore.setAction("store");
			// When globalContext is null, no store opens, but the dialog still closes.
			if (BoomServiceX.globalContext != null) {
				((BoomServiceX) BoomServiceX.globalContext).startActivity(upgradeStore, options.activityContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally, so the dialog closes whether or not starting the store threw.
			dialog.dismiss();
		}
	}
}
