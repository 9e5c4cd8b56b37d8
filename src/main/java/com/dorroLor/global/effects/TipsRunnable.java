/*
 * Runs on the UI thread once the version check ends. It passes tip texts to
 * MainUiHelper.showTipOnce, each with its own key, the preferences screen's context and
 * AppConfig.prefs.
 */
package com.dorroLor.global.effects;

import android.os.Build;

import dorroLor.beatbox.media.flash.MainUiHelper;

class TipsRunnable implements Runnable {

    final VersionCheckThread parent;

    TipsRunnable(VersionCheckThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // This tip is only offered on versions before Gingerbread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                MainUiHelper.showTipOnce("Background checks indicate that you are running an Android version prior to Gingerbread, therefore you will only be able to use audio effects in Ultra Mode.", "generic_tips3", parent.preferences.context, AppConfig.prefs, true);
            // The restart tip is passed on every API level. Below Gingerbread it comes after the
            // older-version tip, and an exception from that first call skips it.
            MainUiHelper.showTipOnce("Sometimes quitting and restarting this application can resolve some bugs or problems you may have been experiencing.\n\nIf you are using the equalizer in Ultra Mode, please ensure that all other Music Players are closed (using a task manager if necessary), apart from the one you are using.", "generic_tips2", parent.preferences.context, AppConfig.prefs, true);
        } catch (Exception e) {e.printStackTrace();}
    }
}
