/*
 * Main menu activity: a four-row list plus an equalizer button. onCreate wires the adapter and
 * item handler and loads ads for the Lite edition. In finally, so they start even if the layout
 * fails, it launches the fan and version check threads. Item clicks flip Ultra mode and move
 * effects between the output mix and the service, show four calibration choices, or open the store
 * or About. The adapter reads preferences and BoomServiceX in getView, so each refresh posted from
 * onResume or after the store redraws the summaries with current values.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.mopub.mobileads.MoPubView;

import java.util.Scanner;

import dorroLor.beatbox.media.flash.BoomApplication;
import dorroLor.beatbox.media.flash.MainUiHelper;

/**
 * The main menu: opens the equalizer, switches Ultra mode, calibrates the Ultra player's audio
 * stream, opens the upgrade store and About. On start it checks the version and the fan status;
 * the Lite edition shows a native ad in the list with a banner below it as fallback.
 */
public class Preferences extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * A row's index is the position tested in both onItemClick and getView, so reordering this
	 * array means changing both.
	 */
	static final String[] entries = {"Ultra Mode", "Calibration", "Upgrade Store", "About"};

	/**
	 * Assigned in onCreate; showUpdateDialog, showWhatsNew and the adapter's store row use it, so
	 * they rely on onCreate having run.
	 */
	Context context = null;
	public ListView preferenceList = null;
	public MoPubView bannerAdView = null;
	/**
	 * The native ad row goes at index 4, right after the entries; getCount adds that row only
	 * while an ad is loaded.
	 */
	public int adPosition = entries.length;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		try {
			// While this screen is in front, the hardware volume keys adjust the Ultra player's
			// stream.
			setVolumeControlStream(BoomServiceX.DEFAULT_AUDIO_STREAM);
			setContentView(R.layout.preferences_main);
			findViewById(R.id.btnGraphicEq).setOnClickListener(new PreferencesClickListener(this));
			preferenceList = (ListView) findViewById(R.id.preferenceList);
			preferenceList.setAdapter(new PreferenceAdapter());
			preferenceList.setOnItemClickListener(this);
			// The edition name is compared case-insensitively, so "lite" also matches.
			if (AppConfig.getEdition(this, AppConfig.prefs).equalsIgnoreCase("Lite")) {
				MainUiHelper.loadNativeAd(this);
				runOnUiThread(new BannerAdRunnable(this, (LinearLayout) findViewById(R.id.adContainer)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			new FanCheckThread(this).start();
			new VersionCheckThread(this).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted so the refresh runs on the UI thread after onResume returns.
		preferenceList.post(new AdapterRefreshRunnable(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (position == 0) {
				// Flips the stored flag, which defaults to off; commit writes it before the branch
				// below runs.
				AppConfig.prefs.edit().putBoolean("toggle_advanced_mode", !AppConfig.prefs.getBoolean("toggle_advanced_mode", false)).commit();
				// Ultra mode plays through the app's engine: the output mix effects go, and come back when it is off
				if (BoomServiceX.isUltraMode()) {
					BoomServiceX.disableEqualizerEffects();
					BoomServiceX.detachEnvironmentalReverb();
					// A call state listener is registered only when a player service exists and no
					// call state thread is running, so toggling again while that thread exists
					// does not register it again.
					if (BoomServiceX.playerService != null && BoomServiceX.callStateThread == null)
						BoomServiceX.playerService.registerCallStateListener();
				} else {
					BoomServiceX.forceAudioEffects();
				}
				((PreferenceAdapter) preferenceList.getAdapter()).notifyDataSetChanged();
			} else if (position == 1) {
				PopupMenu popupMenu = new PopupMenu(this, view);
				// Offers "Configuration 1" to "Configuration 4"; the listener also receives this
				// row's title view.
				for (int i = 1; i <= 4; i++) popupMenu.getMenu().add("Configuration " + i);
				popupMenu.setOnMenuItemClickListener(new CalibrationMenuListener(this, (TextView) view.findViewById(android.R.id.text1)));
				popupMenu.show();
			} else if (position == 2) {
				// Request code 0; any outcome, including a cancel, comes back through
				// onActivityResult.
				startActivityForResult(new Intent().setClassName(this, "com.dorroLor.global.effects.UpgradeStore").setAction("store"), 0);
			} else if (position == 3) {
				startActivity(new Intent(this, About.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Back from the store: the rewards advert is offered. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Starts for every requestCode and resultCode.
		new RewardsRetryThread(this).start();
	}

	/** Opened from the equalizer, Back returns there; otherwise it asks for feedback on the first quit. */
	@Override
	public void onBackPressed() {
		try {
			// The extra comes from the intent that started this screen; openGraphicEq(true) passes
			// it on to the equalizer screen. super is never called, so Back never closes this
			// activity by itself.
			if (getIntent().getBooleanExtra("Allow_Back_Press_Return", false)) {
				openGraphicEq(true);
			} else if (AppConfig.prefs.getBoolean("first_app_quit", true)) {
				runOnUiThread(new FirstQuitRunnable(this));
			} else {
				MainUiHelper.showAdTemplateDialog(this, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openGraphicEq(boolean allowBackPressReturn) {
		Intent intent = new Intent().setClassName(this, "com.dorroLor.global.effects.GraphicEQ_Options");
		intent.putExtra("LayoutType", "Equalizer");
		intent.putExtra("Allow_Back_Press_Return", allowBackPressReturn);
		startActivity(intent);
		// overridePendingTransition has to follow startActivity to apply to this transition.
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
		// finish takes the menu off the back stack, so Back from the equalizer does not land here.
		finish();
	}

	/** The Ultra player takes the stream when it opens a track, so the current track is opened again. */
	public void startLoader() {
		try {
			setVolumeControlStream(BoomServiceX.DEFAULT_AUDIO_STREAM);
			BoomServiceX.currentSong = "";
			// With no service instance, the song is still cleared but nothing restarts.
			if (BoomServiceX.globalContext != null) {
				((BoomServiceX) BoomServiceX.globalContext).RestartThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readRawResource(int rawId) {
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// resource as one token; an empty resource gives "".
			Scanner scanner = new Scanner(getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public void trackInstallSource(Context context) {
		try {
			// The installer name is null when none was recorded, for example for a sideloaded
			// install; that case is sent as "Unknown".
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			((BoomApplication) getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory("Install Source").setAction(installer != null ? installer : "Unknown").build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showUpdateDialog(String changeLog) {
		About.showInfoDialog(changeLog, "New Version Available", "", context);
	}

	/** Shown once per version: the version is stored as published. */
	public void showWhatsNew(String whatsNew) {
		try {
			About.showInfoDialog(whatsNew, "What's New", "", context);
			// The versionCode is stored only after the dialog call returns, so if showInfoDialog
			// throws it stays unset and the notes can be shown again.
			AppConfig.prefs.edit().putInt("last_published_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The entries, then the native ad while one is loaded. */
	public class PreferenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// For example, 4 entries plus 1 with an ad loaded gives 5 rows; without an ad,
			// position 4 is never requested.
			return entries.length + (MainUiHelper.nativeAd != null && MainUiHelper.nativeAd.isAdLoaded() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			// Positions from entries.length upward return the ad object itself.
			return position < entries.length ? entries[position] : MainUiHelper.nativeAd;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ad and entry rows share the simple_list_item_2 layout, so any recycled row can be
			// reused for either.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			TextView title = (TextView) row.findViewById(android.R.id.text1);
			TextView summary = (TextView) row.findViewById(android.R.id.text2);
			try {
				// Checked before entries is indexed, because adPosition is entries.length, one
				// past the last valid index.
				if (position == adPosition) {
					title.setText(MainUiHelper.nativeAd.getAdTitle());
					summary.setText(MainUiHelper.nativeAd.getAdCallToAction());
					MainUiHelper.nativeAd.registerViewForInteraction(row, null);
					return row;
				}
				title.setText(entries[position]);
				if (position == 0) summary.setText(AppConfig.prefs.getBoolean("toggle_advanced_mode", false) ? "On: the app plays the music player's track with its own engine" : "Off: effects on the audio output");
				else if (position == 1) summary.setText("Ultra Mode audio stream " + BoomServiceX.DEFAULT_AUDIO_STREAM);
				else if (position == 2) summary.setText(AppConfig.getEdition(context, AppConfig.prefs) + " Edition: upgrades and points");
				else summary.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (Exception e) {
				// On failure the row is returned with whatever text it already had, which may be
				// text recycled from another row.
				e.printStackTrace();
			}
			return row;
		}
	}
}
