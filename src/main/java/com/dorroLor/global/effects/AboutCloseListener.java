/*
 * Click handler that closes the About screen it was built with; any exception from finish is
 * printed rather than allowed to crash the click.
 */
package com.dorroLor.global.effects;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
	final About aboutScreen;

	AboutCloseListener(About aboutScreen) {
		this.aboutScreen = aboutScreen;
	}
	@Override
	public void onClick(View v) {
		try {
			aboutScreen.finish();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
