/*
 * Launch screen that prepares app-wide state and then hands off to a SplashLoaderThread. onCreate
 * sets up the social and analytics SDKs, the shared UI handler, the heap size and the preference
 * objects in BoomServiceX, then builds a pulsing icon with a small spinner. The finally block
 * always activates app-event logging and starts the loader thread, even if the earlier steps
 * throw. openPreferences is the exit: it starts Preferences with a push animation and finishes
 * this screen.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;

import dorroLor.beatbox.media.flash.BoomApplication;

public class SplashScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Handler mHandler = new Handler();
		// Created on the main thread, so other code can post UI work through
		// MainUiHelper.uiHandler.
		dorroLor.beatbox.media.flash.MainUiHelper.uiHandler = new Handler();
		try {
			// The SDK setup is in its own try block so a failure there still lets the layout be
			// built.
			try {
				FacebookSdk.sdkInitialize(this);
				dorroLor.beatbox.media.flash.MainUiHelper.callbackManager = CallbackManager.Factory.create();
				Tracker t = ((BoomApplication) getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER);
				Uri data = this.getIntent().getData();
				// A launch URI carrying ?referrer=abc passes "abc" to the tracker; without that
				// parameter nothing is sent.
				if(data != null && data.getQueryParameter("referrer") != null) {
					t.setReferrer(data.getQueryParameter("referrer"));
				}
			} catch(Exception sdkError) {
				try {
					sdkError.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
					// Returns only if printing itself throws; the outer finally still runs, so the
					// loader thread starts anyway.
					return;
				}
			}
			try {
				// getMemoryClass reports the per-app heap limit in megabytes.
				BoomServiceX.applicationHeapSize = ((((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()));
				Log.v("SplashScreen", "Heap Memory Details: " + BoomServiceX.applicationHeapSize + "MB");
			} catch(Exception e) {
				e.printStackTrace();
			}
			BoomServiceX.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Assigned before the loader thread starts; if something above throws first, the
			// finally block still starts the loader without these being set.
			BoomServiceX.mObsPreferences = BoomServiceX.constructPreferences(BoomServiceX.sharedMediaPrefs, getApplicationContext());
			RelativeLayout rootLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.setBackgroundResource(R.drawable.splash_bg);
			ImageView imageView = new ImageView(this);
			// The id lets the progress bar be placed relative to this image.
			imageView.setId(R.id.nowplaying_row_icon);
			imageView.setLayoutParams(imageParams);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			try {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_splash_screen));
				// Alpha moves from 0.5 to 1.0 over 1000 ms and then reverses, forever, so one full
				// pulse takes 2 seconds.
				final AlphaAnimation animationTrack = new AlphaAnimation(0.5f, 1.0f);
				animationTrack.setDuration(1000);
				animationTrack.setRepeatMode(Animation.REVERSE);
				animationTrack.setRepeatCount(Animation.INFINITE);
				imageView.setAnimation(animationTrack);
				animationTrack.startNow();
			} catch(NoSuchMethodError e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				rootLayout.addView(imageView);
			} catch (IllegalStateException illegalEx) {
				illegalEx.printStackTrace();
			}
			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(ProgressBar.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Converts 30 dp to pixels; at display density 2.0 that is 60 pixels.
			int progressbarMarginBottom = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
			// Asks for the bar above the icon, centred on both axes.
			params.addRule(RelativeLayout.ABOVE, R.id.nowplaying_row_icon);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			progressBar.setLayoutParams(params);
			progressBar.setVisibility(ProgressBar.INVISIBLE);
			progressBar.setVisibility(ProgressBar.VISIBLE);
			try {
				rootLayout.addView(progressBar);
			} catch (IllegalStateException illegalEx) {
				illegalEx.printStackTrace();
			}
			setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				AppEventsLogger.activateApp(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
			} catch(Exception e) {
				e.printStackTrace();
			}
			new SplashLoaderThread(this).start();
		};
	}

	/**
	 * CLEAR_TOP with REORDER_TO_FRONT reuses an existing Preferences screen if there is one. The
	 * transition override must follow startActivity, and finish keeps Back from returning to the
	 * splash.
	 */
	public void openPreferences() {
		try {
		Intent intent = new Intent(this, Preferences.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
		finish();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
