/*
 * Records the Samsung player's package and names in the shared mediaAppInfo, then passes the
 * intent, this receiver and the context to a new SamsungMusicTask.
 */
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
            BoomServiceX.mediaAppInfo.playerName = "Samsung OEM Player";
            BoomServiceX.mediaAppInfo.musicPackageName = "com.sec.android.app.music";
            // The names above are set first, so a broadcast arriving before globalContext exists
            // still updates them but runs no task.
            if (BoomServiceX.globalContext != null) {
                new SamsungMusicTask(this, intent, context).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
