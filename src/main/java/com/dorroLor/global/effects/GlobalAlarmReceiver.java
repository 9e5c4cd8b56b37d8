/*
 * Receives broadcasts, logs that one arrived, and hands the receiver, intent and context to a new
 * AlarmHandlerThread so the work runs off onReceive. A static helper also reports whether a named
 * package is signed like this one.
 */
package com.dorroLor.global.effects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class GlobalAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging is in its own try block so a logging failure cannot stop the handler thread from
		// starting.
		try {
			BoomServiceX.BoomLogger.logDebug(dorroLor.beatbox.media.flash.MainUiHelper.appTitle, "GlobalAlarmReceiver: onReceive called...", false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new AlarmHandlerThread(this, intent, context).start();
		} catch (Exception ex) {
			if (BoomServiceX.isLoggingEnabled) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Passes sig to checkSignatures as a package name. It returns true only for SIGNATURE_MATCH; a
	 * mismatch or unknown package gives false.
	 */
	public static boolean hasMatchingSignature(Context context, String sig) {
		boolean retVal = false;
		PackageManager pm = context.getPackageManager();
		if (pm.checkSignatures(context.getPackageName(), sig) == PackageManager.SIGNATURE_MATCH) {
			retVal = true;
		}

		return retVal;
	}
}
