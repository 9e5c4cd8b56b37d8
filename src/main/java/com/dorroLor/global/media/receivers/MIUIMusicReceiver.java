/*
 * Records the MIUI player's package and names in the shared mediaAppInfo, then passes the intent,
 * this receiver and the context to a new MiuiMusicIntentThread.
 */
package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroLor.global.effects.BoomServiceX;

public class MIUIMusicReceiver extends BroadcastReceiver {

    String logTag = "MIUI Music Receiver";
    public boolean isActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
            BoomServiceX.mediaAppInfo.playerName = "MIUI Player";
            BoomServiceX.mediaAppInfo.musicPackageName = "com.miui.player";
            // With no globalContext the broadcast only updates the names above and starts no
            // thread.
            if (BoomServiceX.globalContext != null) {
                new MiuiMusicIntentThread(this, intent, context).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
