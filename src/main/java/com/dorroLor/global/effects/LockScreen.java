/*
 * Hosts a small translucent 160 by 70 pixel window at the top of the screen and starts an
 * OptimizeThread with this activity. If the device is locked, it first launches LockScreen_Intent.
 * Relaunching from recents opens Preferences instead and skips all of this setup. Volume keys step
 * the default audio stream by one. Static context, handler and window fields let other code reach
 * the most recent instance.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LockScreen extends Activity {
	/**
	 * Set only on the normal onCreate path; onDestroy here does not clear it, so the orientation
	 * methods act on the last instance created.
	 */
	static Context				context			= null;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
	 */
	public static Handler 		handler			= null;
	boolean						active			= false;
	public static Window		window			= null;
	public static ProgressDialog	progressDialog	= null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunch from recents: Preferences is started and everything else is skipped, so the
		// static fields keep any earlier values.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
			Intent intent = new Intent(this, Preferences.class);
			startActivity(intent);
		} else {
			context = this;
			BoomServiceX.isUiActivity_Visible = true;
			active = true;
			handler = new Handler();
			try {
				// LockScreen_Intent can show above the keyguard, so it is launched while the
				// device is locked.
				if (KeyguardHelper.isKeyguardLocked())
					startActivity(new Intent(this, LockScreen_Intent.class));
				// While this activity is in front, volume keys adjust the default audio stream.
				this.setVolumeControlStream(BoomServiceX.DEFAULT_AUDIO_STREAM);
				// Features are requested before content is set on the window further down.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
				window = getWindow();
				ColorDrawable colorDrawable = new ColorDrawable();
				window.setBackgroundDrawable(colorDrawable);
				LayoutParams params = new LayoutParams();
				params.gravity = Gravity.TOP;
				params.format = PixelFormat.TRANSLUCENT;
				// These 70 and 160 pixel sizes match the layout sizes below; changing one without
				// the others crops or pads the content.
				params.height = 70;
				params.width = 160;
				KeyboardView inputView = new KeyboardView(context, null);
				IBinder windowToken = inputView.getWindowToken();
				params.token = windowToken;
				window.setAttributes(params);
				// setFlags with the same value and mask turns on only that bit. NOT_TOUCH_MODAL
				// lets touches outside the small window reach what lies behind it, and
				// WATCH_OUTSIDE_TOUCH still reports them to this activity as outside events.
				window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
				LinearLayout layoutParent = new LinearLayout(context);
				// The text view is given no text here.
				TextView loadingData = new TextView(context);
				android.widget.LinearLayout.LayoutParams templayoutParamsDescription = new android.widget.LinearLayout.LayoutParams(
						160, 70);
				templayoutParamsDescription.setMargins(10, 0, 10, 0);
				loadingData.setTextSize(12);
				loadingData.setLayoutParams(templayoutParamsDescription);
				loadingData.setTextColor(Color.WHITE);
				layoutParent.setLayoutParams(new LinearLayout.LayoutParams(
						160, 70));
				layoutParent.setOrientation(LinearLayout.VERTICAL);
				layoutParent.addView(loadingData);
				window.setContentView(layoutParent);
				// Started after the content is set, and given this activity.
				OptimizeThread optimizeThread = new OptimizeThread(this);
				optimizeThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Pins the requested orientation to the current one: landscape stays landscape, and any other
	 * value, such as portrait or undefined, becomes portrait. If context is null, the call throws
	 * and the RuntimeException branch prints it.
	 */
	public void toggleOrientation() {
		try {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Releases the lock set by toggleOrientation, so rotation follows the system again.
	 */
	public void unlockOrientation() {
		try {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		} catch(RuntimeException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Tells shared code the UI has left the foreground.
		BoomServiceX.isUiActivity_Visible = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		BoomServiceX.isUiActivity_Visible = true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if(BoomServiceX.audioManager != null) {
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
		} catch(Exception e) {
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
		} catch(Exception e) {
			if (BoomServiceX.isLoggingEnabled) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
