/*
 * Background check run for the preferences screen. If the installed version code is above the
 * stored last_published_version, it reads the bundled whats-new text, posts it to the UI thread
 * and records the install source. Otherwise, when check_new_version_dialog is set, it fetches
 * remote version info and may post an update dialog. Afterwards it always tries to post
 * TipsRunnable, even when the checks above failed.
 */
package com.dorroLor.global.effects;

import org.json.JSONException;
import org.json.JSONObject;

import dorroLor.beatbox.media.flash.MainUiHelper;

class VersionCheckThread extends Thread {

    final Preferences preferences;

    VersionCheckThread(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            // With no stored value the default of 0 makes any positive installed version code
            // count as new, so a fresh install takes this branch.
            if (preferences.context != null && preferences.context.getPackageManager().getPackageInfo(preferences.context.getPackageName(), 0).versionCode > AppConfig.prefs.getInt("last_published_version", 0)) {
                try {
                    final String whatsNew = preferences.readRawResource(R.raw.whatsnewlog);
                    preferences.runOnUiThread(new WhatsNewRunnable(this, whatsNew));
                } catch (Exception e) {e.printStackTrace();} finally {
                    try {
                        // The install source is tracked in finally, so it runs even if reading the
                        // raw resource or posting fails.
                        preferences.trackInstallSource(preferences.context);
                    } catch (Exception e) {e.printStackTrace();}
                }
            } else if (AppConfig.prefs.getBoolean("check_new_version_dialog", false)) {
                final JSONObject remoteVersionInfo = MainUiHelper.fetchAppVersionInfo();
                final String installedVersionName = preferences.context.getPackageManager().getPackageInfo(preferences.context.getPackageName(), 0).versionName;
                int installedVersionCode = preferences.context.getPackageManager().getPackageInfo(preferences.context.getPackageName(), 0).versionCode;
                try {
                    final String remoteVersionName = remoteVersionInfo.getString("VersionName");
                    // installedVersionCode is replaced by the remote VersionCode. If either key is
                    // missing, the JSON exception is printed and the installed code is kept for
                    // the comparison below.
                    installedVersionCode = remoteVersionInfo.getInt("VersionCode");
                } catch (JSONException e) {e.printStackTrace();}
                // A missing WhatsNew key, or null remote info, throws out to the outer catch, so
                // no dialog is posted.
                final String whatsNew = remoteVersionInfo.getString("WhatsNew");
                // For example, a remote code of 120 with a stored value of 118 posts the dialog,
                // while a code of 118 or lower does not.
                if (installedVersionCode > AppConfig.prefs.getInt("last_published_version", 0)) {
                    preferences.runOnUiThread(new VersionDialogRunnable(this, whatsNew));
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        try {
            preferences.runOnUiThread(new TipsRunnable(this));
        } catch (Exception e) {e.printStackTrace();}
    }
}
