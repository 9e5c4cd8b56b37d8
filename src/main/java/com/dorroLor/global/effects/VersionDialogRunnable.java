/*
 * Shows the update dialog with the fetched changelog, then clears check_new_version_dialog so that
 * VersionCheckThread skips the remote check on later runs.
 */
package com.dorroLor.global.effects;

class VersionDialogRunnable implements Runnable {

    final VersionCheckThread parent;
    final String whatsNew;

    VersionDialogRunnable(VersionCheckThread parent, String whatsNew) {
        this.parent = parent;
        this.whatsNew = whatsNew;
    }

    @Override
    public void run() {
        try {
            final String changeLog = whatsNew != null ? whatsNew : "";
            parent.preferences.showUpdateDialog(changeLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This is in its own try so the flag is cleared even when showing the dialog throws,
            // and commit() writes synchronously.
            AppConfig.prefs.edit().putBoolean("check_new_version_dialog", false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
