/*
 * Records HTC's music package and OEM names in the shared mediaAppInfo, then passes the intent,
 * this receiver and the context to a new HtcMusicIntentThread.
 */
package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroLor.global.effects.BoomServiceX;

public class HTCMusicReceiver extends BroadcastReceiver {

    String logTag = "HTC Music Receiver";
    public boolean isActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // These names are written before the globalContext check, so they change even when no
            // thread is started.
            BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
            BoomServiceX.mediaAppInfo.playerName = "OEM Player";
            BoomServiceX.mediaAppInfo.musicPackageName = "com.htc.music";
            if (BoomServiceX.globalContext != null) {
                new HtcMusicIntentThread(this, intent, context).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
