/*
 * Thin wrapper over a SharedPreferences. Reads pass the caller's default straight through. Each
 * put opens its own editor and calls apply, so later reads see the value at once, while the write
 * to disk happens asynchronously.
 */
package com.dorroLor.global.effects;

import android.content.SharedPreferences;

/**
 * The app's own flags and points (allow_*, userIsFan, Action_*, the points total) over the
 * default preferences. Every put is written at once.
 */
public class ObscuredPreferences {

	final SharedPreferences preferences;

	public ObscuredPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void commit() {
		preferences.edit().commit();
	}
}
