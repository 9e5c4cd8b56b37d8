/*
 * Handles music broadcasts only while BoomServiceX.currentPlayer is set. When the intent carries a
 * source extra containing maxmpz, it opens AdsScreen in a new task and stops there. Otherwise it
 * records the stock player's names in the shared mediaAppInfo and passes the intent to a
 * MusicIntentThread, but only if globalContext is set.
 */
package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorroLor.global.effects.AdsScreen;
import com.dorroLor.global.effects.BoomServiceX;

public class AndroidMusicReceiver extends BroadcastReceiver {

	static int launchCount = 0;

	String logTag = "Android Music Receiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.w(logTag, "Audio Intent Trigger: " + intent.toString() );
		
			if (BoomServiceX.currentPlayer != null) {
				try {
					final String source = intent.getStringExtra("com.maxmpz.audioplayer.source");
					// If the extra is absent, getStringExtra returns null and contains throws; the
					// inner catch swallows that, so the intent falls through to the stock player
					// path.
					if (source.contains("maxmpz")) {
						Log.w(logTag, "Audio Intent Received From PowerAmp: " + intent.getStringExtra("com.maxmpz.audioplayer.source"));
						context.startActivity(new Intent(context, AdsScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						return;
					}
				} catch (Exception e) {
					// Lets try and go on anyway
				}

				BoomServiceX.mediaAppInfo.playerName = "OEM Player";
				BoomServiceX.mediaAppInfo.musicPackageName = "com.android.music";

				if (BoomServiceX.globalContext != null) {
					new MusicIntentThread(this, intent).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
