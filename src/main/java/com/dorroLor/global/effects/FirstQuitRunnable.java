/*
 * Shows the feedback dialog. If that throws, it clears the first_app_quit flag and shows the ad
 * template dialog instead.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class FirstQuitRunnable implements Runnable {

    final Preferences preferences;

    FirstQuitRunnable(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            MainUiHelper.showFeedbackDialog(preferences.context);
        } catch (Exception e) {
            // apply() writes the flag asynchronously, so the dialog below does not wait on
            // storage.
            AppConfig.prefs.edit().putBoolean("first_app_quit", false).apply();
            MainUiHelper.showAdTemplateDialog(preferences.context, true);
            e.printStackTrace();
        }
    }
}
