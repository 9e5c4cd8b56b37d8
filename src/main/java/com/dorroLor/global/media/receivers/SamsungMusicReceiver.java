package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroLor.global.effects.BoomServiceX;

public class SamsungMusicReceiver extends BroadcastReceiver {

    String logTag = "Samsung Music Receiver";
    public boolean isActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
            BoomServiceX.mediaAppInfo.currentAlbum = "Samsung OEM Player";
            // The package is taken from the intent itself. This is null for broadcasts that name
            // no target package.
            BoomServiceX.mediaAppInfo.musicPackageName = intent.getPackage();
            if (BoomServiceX.globalContext != null) {
                new SamsungMusicTask(this, intent, context).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
