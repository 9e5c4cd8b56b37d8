/*
 * Full-screen black activity whose window is flagged to appear above the keyguard; LockScreen
 * starts it when the device is locked. It finishes itself on stop, so it only lives while visible.
 * The static instance field exposes it to other code. Volume keys step the default stream exactly
 * as in LockScreen, and the shared visibility flag follows the pause and resume cycle.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LockScreen_Intent extends Activity {
	static Context					context		= null;
	boolean							active		= false;
	/**
	 * Set in onCreate and cleared in onDestroy, so null means no instance is alive.
	 */
	public static LockScreen_Intent instance	= null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		instance = this;
		// Marked visible before the layout is built, so the flag holds even if setup throws.
		BoomServiceX.isUiActivity_Visible = true;
		active = true;
		try {
			// Black full-screen layout, shown even while the device is locked
			LinearLayout lockScreenLayout = new LinearLayout(this);
			LinearLayout.LayoutParams lockScreenParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lockScreenLayout.setLayoutParams(lockScreenParams);
			lockScreenLayout.setBackgroundColor(Color.BLACK);
			// The flag is added before content is set, so the window can appear over the lock
			// screen.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getWindow().setContentView(lockScreenLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared flag when this screen loses the foreground.
		BoomServiceX.isUiActivity_Visible = false;
	}
	@Override
	protected void onStop(){
		super.onStop();
		// Finishing on stop means that once it is hidden, for example after unlocking, it is gone;
		// the next lock builds a fresh one.
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// Sets the shared flag again when the screen returns.
		BoomServiceX.isUiActivity_Visible = true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference tells other code this screen is gone.
		instance = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (BoomServiceX.audioManager != null) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					BoomServiceX.mVolumeIndexer = BoomServiceX.audioManager.getStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM);
					if (BoomServiceX.mVolumeIndexer < BoomServiceX.audioManager.getStreamMaxVolume(BoomServiceX.DEFAULT_AUDIO_STREAM)) {
						BoomServiceX.audioManager.setStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM, BoomServiceX.mVolumeIndexer + 1, AudioManager.FLAG_SHOW_UI);
					}
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					BoomServiceX.mVolumeIndexer = BoomServiceX.audioManager.getStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM);
					if (BoomServiceX.mVolumeIndexer > 0) {
						BoomServiceX.audioManager.setStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM, BoomServiceX.mVolumeIndexer - 1, AudioManager.FLAG_SHOW_UI);
					}
					return true;
				}
			}
		} catch (Exception e) {
			if (BoomServiceX.isLoggingEnabled) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			event.getAction();
		} catch (Exception e) {
			if (BoomServiceX.isLoggingEnabled) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
