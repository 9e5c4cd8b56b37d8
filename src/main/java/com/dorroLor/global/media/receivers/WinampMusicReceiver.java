/*
 * Records Winamp's package and names in the shared mediaAppInfo, then passes the intent, this
 * receiver and the context to a new WinampMusicTask.
 */
package com.dorroLor.global.media.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroLor.global.effects.BoomServiceX;

public class WinampMusicReceiver extends BroadcastReceiver {

    public boolean isActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
            BoomServiceX.mediaAppInfo.playerName = "Winamp";
            BoomServiceX.mediaAppInfo.musicPackageName = "com.nullsoft.winamp";
            // No task starts until globalContext is set, yet the names above are overwritten on
            // every broadcast.
            if (BoomServiceX.globalContext != null) {
                new WinampMusicTask(this, intent, context).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
