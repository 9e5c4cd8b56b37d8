/*
 * Consumes the Back key on the upgrade dialog so it stays open until a button is chosen; every
 * other key gets false and is handled normally.
 */
package com.dorroLor.global.effects;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final EffectsKnobListener knobListener;

	BackKeyListener( EffectsKnobListener knobListener) {
		this.knobListener = knobListener;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			return true;
		}
		return false;
	}
}
