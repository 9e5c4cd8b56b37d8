/*
 * Runs GlobalAlarmReceiver's work on its own thread: it first recomputes the allow_* reward flags,
 * then logs the active edition; any failure is printed and the thread ends.
 */
package com.dorroLor.global.effects;

import android.content.Context;
import android.content.Intent;

/**
 * The alarm's work off the main thread: the edition and the reward flags are checked again.
 */
class AlarmHandlerThread extends Thread {

	final GlobalAlarmReceiver receiver;
	final Intent intent;
	final Context context;

	AlarmHandlerThread(GlobalAlarmReceiver receiver, Intent intent, Context context) {
		this.receiver = receiver;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			BoomServiceX.configureAppPermissions(context);
			BoomServiceX.BoomLogger.logDebug("GlobalAlarmReceiver", "Edition: " + AppConfig.getEdition(context, AppConfig.prefs), false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
