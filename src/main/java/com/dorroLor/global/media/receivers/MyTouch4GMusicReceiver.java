package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroLor.global.effects.BoomServiceX;

public class MyTouch4GMusicReceiver extends BroadcastReceiver {

	String logTag = "My Touch 4G Music Receiver";
	public boolean isActive = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// This shares the HTC package name, and only playerName tells it apart. No thread
			// starts without globalContext.
			BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
			BoomServiceX.mediaAppInfo.playerName = "My Touch 4G OEM Player";
			BoomServiceX.mediaAppInfo.musicPackageName = "com.htc.music";
			if (BoomServiceX.globalContext != null) {
				new Touch4GPlaybackThread(this, intent,context).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
