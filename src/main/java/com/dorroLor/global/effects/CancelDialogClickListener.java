/*
 * Click handler that cancels the dialog it was built with, and prints and swallows any exception
 * thrown by cancel().
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
	final Dialog d;

	final PreampBarListener preampbarlistener;

	CancelDialogClickListener(PreampBarListener preampbarlistener,
			Dialog dialog) {
		super();
		this.preampbarlistener = preampbarlistener;
		d = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			d.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
