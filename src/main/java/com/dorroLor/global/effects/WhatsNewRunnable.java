/*
 * Hands the bundled whats-new text read by VersionCheckThread to the preferences screen's
 * showWhatsNew, on the UI thread where it was posted.
 */
package com.dorroLor.global.effects;

class WhatsNewRunnable implements Runnable {

    final VersionCheckThread parent;
    final String whatsNew;

    WhatsNewRunnable(VersionCheckThread parent, String whatsNew) {
        this.parent = parent;
        this.whatsNew = whatsNew;
    }

    @Override
    public void run() {
        parent.preferences.showWhatsNew(whatsNew);
    }
}
