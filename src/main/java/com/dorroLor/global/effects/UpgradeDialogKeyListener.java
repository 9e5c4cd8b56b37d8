/*
 * Key listener for a dialog that swallows the Back key and passes every other key on to the
 * dialog's default handling.
 */
package com.dorroLor.global.effects;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes Back on the stereo upgrade dialog, so only its buttons close it.
 */
class UpgradeDialogKeyListener implements DialogInterface.OnKeyListener {
	final GraphicEQ_Options options;

	UpgradeDialogKeyListener( GraphicEQ_Options options ) {
		this.options = options;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back is consumed for both key down and key up, since the event action is not checked.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			return true;
		}
		return false;
	}
}
