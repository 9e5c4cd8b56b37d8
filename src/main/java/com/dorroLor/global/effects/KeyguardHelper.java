package com.dorroLor.global.effects;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardHelper {

	private static KeyguardManager keyguardManager = null;
	private static KeyguardManager.KeyguardLock keyguardLock = null;

	/**
	 * Synchronized so that concurrent callers fetch the KeyguardManager only once. Later calls
	 * keep the first instance, whatever context they pass.
	 */
	public synchronized static void initKeyguardManager(Context context) {
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	/** True while the lock screen is up; LockScreen_Intent then takes the volume keys over it. */
	public static boolean isKeyguardLocked() {
		return keyguardManager != null && keyguardManager.isKeyguardLocked();
	}
}
