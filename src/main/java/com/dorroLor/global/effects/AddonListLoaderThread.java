/*
 * Builds, on a worker thread, the rows for the upgrade store list and hands them to the UI thread.
 * It posts ShowLoadingDialogRunnable and a 50-second LoadingTimeoutRunnable to
 * MainUiHelper.uiHandler. It then fills a list of strings whose content depends on
 * FFmpegPlayer.AppManager and the stored edition, and posts ListSetupRunnable with that list. The
 * finally block always interrupts audio threads and schedules DelayedRestartRunnable, whether or
 * not the list was built.
 */
package com.dorroLor.global.effects;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.MediaShare;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class AddonListLoaderThread extends Thread {
    /**
     * The posted runnables read store and view through this thread object, not through their own
     * copies.
     */
    final UpgradeStore store;
    final View view;

    AddonListLoaderThread(UpgradeStore store, View view) {
        super();
        this.store = store;
        this.view = view;
    }

    public void run() {
        try {
            MainUiHelper.uiHandler.post(new ShowLoadingDialogRunnable(this)); //Show loading

            // Set loading ceiling in case of hang
            MainUiHelper.uiHandler.postDelayed(new LoadingTimeoutRunnable(this), 50000);

            store.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

            ArrayList<String> skins = new ArrayList<>();
            skins.add("Available Addons");
            try {
                // Only the unlocker row sits inside this inner try, so a failure here drops just
                // that row and the rest of the list is still built.
                if (!FFmpegPlayer.AppManager(2, "", store.context.getPackageManager())) {
                    if (AppConfig.getEdition(store.context, BoomServiceX.sharedMediaPrefs).equalsIgnoreCase("Professional")) {
                        skins.add("Equalizer Ultra Pro Unlocker  \u2713");
                    } else {
                        skins.add("Equalizer Ultra Pro Unlocker (Restart To Activate)");
                    }
                } else {
                    skins.add("Equalizer Ultra Pro Unlocker (Not Yet Available)");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            skins.add("Enhanced Bass Booster Headphones");

            // Add advert source - Test mode check
            if (AppConfig.getEdition(store.context, AppConfig.prefs).equalsIgnoreCase("Lite") || AppConfig.prefs.getBoolean("enable_advert_test_mode", false) && MediaShare.isDebugAccount()) {
                skins.add("native_ad");
            }

            skins.add(" ");
            skins.add("Earn Points to Upgrade");
            skins.add("points");
            skins.add("Invite WhatsApp friends (80 pts each)");
            skins.add("Invite Facebook friends (300 pts each)");
            skins.add("Share Video to Instagram (800 pts)");
            skins.add("Share Video to Facebook (300 pts)");
            skins.add("Share our Facebook Page (300 pts)");
            skins.add("Like us on Facebook (300 pts)");
            skins.add("Like our Partners (600 pts)");
            // This call is outside the inner try, so if it throws, ListSetupRunnable is never
            // posted and only the finally block runs.
            if (!FFmpegPlayer.AppManager(2, "", store.context.getPackageManager())) {
                skins.add("Get App - Combination Lock (600 pts)");
                skins.add("Get App - Speaker Box (300 pts)");
            }
            MainUiHelper.uiHandler.post(new ListSetupRunnable(this, skins));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            try{
                MainUiHelper.interruptAudioThreads();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            try{
                int restart;
                // An ABI that contains armeabi-v6 or equals armeabi gets an 8000 ms delay; any
                // other ABI, such as arm64-v8a, gets 3000 ms.
                if (Build.CPU_ABI.contains("armeabi-v6")||Build.CPU_ABI.equalsIgnoreCase("armeabi")){
                    restart=8000;
                }else{
                    restart=3000;
                }
                MainUiHelper.uiHandler.postDelayed(new DelayedRestartRunnable(this), restart);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }
}
