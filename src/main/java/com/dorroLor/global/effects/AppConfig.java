/*
 * Holds static settings shared across the app and decides the edition. getEdition reports
 * "Professional" only when the unlocker package is installed and
 * GlobalAlarmReceiver.hasMatchingSignature accepts it; hasFeature builds on that result.
 */
package com.dorroLor.global.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Global settings: the default preferences, the skin the layouts come from, the current activity
 * and the edition the user runs.
 */
public class AppConfig {

	public static SharedPreferences prefs = null;
	// Context and package whose resources hold the skin's layouts, ids and drawables
	public static Context skinContext = null;
	public static String skinPackageName = null;
	public static String appPackageName = null;
	public static Context currentContext = null;
	public static String accountName = null;

	// The paid unlocker that turns the app into the Professional edition
	static final String unlockerPackage = "com.dorroLor.global.dsp.unlocker";
	public static final String videoFeature = "video_optimize";

	/**
	 * "Professional" when the unlocker is installed and signed with the same certificate as this
	 * app, otherwise "Lite".
	 */
	public static String getEdition(Context context, SharedPreferences preferences) {
		try {
			if (isPackageInstalled(context, unlockerPackage) && GlobalAlarmReceiver.hasMatchingSignature(context, unlockerPackage))
				return "Professional";
		} catch (Exception e) {
			// A failing check falls through to "Lite", so an error never turns on the Professional
			// edition.
			e.printStackTrace();
		}
		return "Lite";
	}

	/** Features such as higher video quality come with the Professional edition. */
	public static boolean hasFeature(Context context, String feature) {
		return getEdition(context, prefs).equalsIgnoreCase("Professional");
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package; that exception is
			// the only path that returns false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
