/*
 * Shows a loading screen with an indeterminate spinner, a "Refreshing Audio Sessions" message and
 * a banner ad, then starts a SessionRefreshThread with this activity. The static context, activity
 * and window fields expose the live instance to other code and are cleared again in onDestroy. The
 * shared BoomServiceX.isUiActivity_Visible flag follows the resume and pause cycle. onStop
 * finishes the activity, so every launch builds a new one. onCreate also chooses a script snippet
 * by screen density and layout size and leaves it in the static adHtml for other code to read.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import dorroLor.beatbox.media.flash.AppState;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsScreen extends Activity {
	/**
	 * Assigned in onCreate and set to null in onDestroy, so readers must expect null between
	 * instances.
	 */
	static Context					context		= null;
	/**
	 * Set true in onCreate and onResume; nothing in this class sets it back to false.
	 */
	boolean							active		= false;
	public static Activity			activity	= null;
	public static Window			window		= null;
	/**
	 * Starts empty and is replaced during onCreate; if an earlier step in that try block throws,
	 * it keeps its previous value.
	 */
	public static String			adHtml		= "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		// Set before the try block, so the flag reads visible even if building the layout fails.
		BoomServiceX.isUiActivity_Visible = true;
		active = true;
		try {
			// Window features must be requested before setContentView further down, otherwise the
			// framework throws and the catch skips the rest of the setup.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is found by name at runtime; if it is missing, getIdentifier returns 0,
			// getLayout throws, and the catch leaves the screen empty with no refresh thread
			// started.
			View adLayout = layoutInflater.inflate(context.getResources().getLayout(context.getResources().getIdentifier("ads_dialog", "layout", context.getPackageName())), null);
			// Also looked up by name; if the id is absent this is null and the first use below
			// throws into the catch.
			LinearLayout linearParent = (LinearLayout) adLayout.findViewById(context.getResources().getIdentifier("mainParent","id", context.getPackageName()));
			final AdView adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			// The ad request is issued before the view is attached and completes asynchronously.
			adView.loadAd(new AdRequest.Builder().build());
			TextView loadingData = new TextView(context);
			ProgressBar progressBar = new ProgressBar(context);
			android.widget.LinearLayout.LayoutParams templayoutParamsDescription = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			android.widget.LinearLayout.LayoutParams templayoutProgressBar = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not density-independent units, so they look smaller on
			// dense screens.
			templayoutParamsDescription.setMargins(20, 10, 20, 10);
			templayoutProgressBar.setMargins(30, 25, 30, 30);

			loadingData.setTextSize(18f);
			loadingData.setTypeface(null, Typeface.BOLD);
			loadingData.setTextColor(Color.WHITE);
			loadingData.setLayoutParams(templayoutParamsDescription);
			loadingData.setText("Refreshing Audio Sessions" + "\n" + "Please Wait...");
			loadingData.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			progressBar.setLayoutParams(templayoutProgressBar);
			progressBar.setIndeterminate(true);
			linearParent.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(adParams);
			// Add order sets the vertical stacking: spinner first, then the message, then the ad
			// at the bottom.
			linearParent.addView(progressBar);
			linearParent.addView(loadingData);
			linearParent.addView(adView);
			adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_1'></script>";
			// Every branch below reassigns adHtml. High density uses section 2 and low density
			// uses section 1. Medium and all other densities pick by AppState.getScreenLayoutSize:
			// 1 or 2 gives section 1, and 3 or any other value gives section 3. For example, a
			// medium-density device reporting layout size 3 gets the section 3 snippet.
			if(metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_2'></script>";
			} else if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				if(AppState.getScreenLayoutSize(context) == 1) {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_1'></script>";
				} else if(AppState.getScreenLayoutSize(context) == 2) {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_1'></script>";
				} else if(AppState.getScreenLayoutSize(context) == 3) {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_3'></script>";
				} else {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_3'></script>";
				}
				
			} else if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
				adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_1'></script>";
			} else {
				if(AppState.getScreenLayoutSize(context) == 1) {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_1'></script>";
				} else if(AppState.getScreenLayoutSize(context) == 2) {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_1'></script>";
				} else if(AppState.getScreenLayoutSize(context) == 3) {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_3'></script>";
				} else {
					adHtml = "<script type='text/javascript' src='http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID_3'></script>";
				}
			}
			window = getWindow();
			ColorDrawable colorDrawable = new ColorDrawable();
			window.setBackgroundDrawable(colorDrawable);
			// Wrap-content window that lets touches outside it reach the windows behind;
			// ALT_FOCUSABLE_IM changes how it interacts with the input method.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			KeyboardView inputView = new KeyboardView(context, null);
			IBinder windowToken = inputView.getWindowToken();
			params.token = windowToken;
			// This replaces the type passed to the constructor above, so the window is applied as
			// a system alert.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// Attributes are applied before setContentView, so the content is laid out in the
			// resized window.
			window.setAttributes(params);
			setContentView(adLayout);
			// Started last, after the content is set, and given this activity so it can act on it.
			SessionRefreshThread refreshThread = new SessionRefreshThread(this);
			refreshThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so shared code can tell the UI is no longer in front.
		BoomServiceX.isUiActivity_Visible = false;
	}
	@Override
	protected void onStop(){
		super.onStop();
		// Finishing on stop keeps this screen out of the back stack once it is hidden.
		finish();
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
		// Drops the static references to this destroyed instance; later users of these fields get
		// null.
		activity = null;
		context = null;
		window = null;
	}
}
