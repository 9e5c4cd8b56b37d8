/*
 * Runs off the UI thread to record whether the user counts as a fan, as judged by
 * MainUiHelper.checkIsFan. The result goes into the shared mObsPreferences store under userIsFan,
 * and each write is committed at once.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class FanCheckThread extends Thread {

    final Preferences preferences;

    FanCheckThread(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            // A null context short-circuits before checkIsFan is called and falls to the else
            // branch, so false is stored. Only a result equal to true stores true.
            if (preferences.context != null && MainUiHelper.checkIsFan(preferences.context, null) == true) {
                BoomServiceX.mObsPreferences.putBoolean("userIsFan", true);
                BoomServiceX.mObsPreferences.commit();
            } else {
                BoomServiceX.mObsPreferences.putBoolean("userIsFan", false);
                BoomServiceX.mObsPreferences.commit();
            }
            if (preferences.context != null && MainUiHelper.checkIsFan(preferences.context, null) == true) {
                BoomServiceX.mObsPreferences.putBoolean("userIsFan", true);
                BoomServiceX.mObsPreferences.commit();
            } else {
                BoomServiceX.mObsPreferences.putBoolean("userIsFan", false);
                BoomServiceX.mObsPreferences.commit();
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
