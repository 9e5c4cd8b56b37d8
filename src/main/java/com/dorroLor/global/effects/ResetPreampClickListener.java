/*
 * Click handler holding a dialog and the preamp listener, whose options field leads to the
 * screen's preamp bar. Both are fixed when it is constructed.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

/**
 * OK handler of the Ultra Mode dialog: moves the preamp bar to 10, then dismisses.
 */
final class ResetPreampClickListener implements View.OnClickListener {
	final Dialog d;

	final PreampBarListener preampbarlistener;

	ResetPreampClickListener(PreampBarListener preampbarlistener,
			Dialog dialog) {
		super();
		this.preampbarlistener = preampbarlistener;
		d = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// If setProgress throws, dismiss is skipped and the dialog stays open.
			preampbarlistener.options.preAmpBar.setProgress(10);
			d.dismiss();
		} catch (Exception e) {
			// The exception is only printed, so the click still returns normally.
			e.printStackTrace();
		}

	}
}
