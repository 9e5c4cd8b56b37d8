/*
 * Records the SEMC package and names in the shared mediaAppInfo, then starts a SemcPlaybackThread
 * for the intent.
 */
package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroLor.global.effects.BoomServiceX;

public class SEMCMusicReceiver extends BroadcastReceiver
{	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
			BoomServiceX.mediaAppInfo.playerName = "SEMC";
			BoomServiceX.mediaAppInfo.musicPackageName = "com.sonyericsson.music";
			if (BoomServiceX.globalContext != null) {
				// Unlike the other receivers here, this thread gets only the receiver and the
				// intent, not the context.
				new SemcPlaybackThread(this, intent).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
