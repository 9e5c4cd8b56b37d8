/*
 * Sets store.pointsMeter to the point total stored in BoomServiceX.mObsPreferences. It does
 * nothing when the meter is null and prints any exception.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class ProgressUpdateRunnable implements Runnable {
    final UpgradeStore store;

    ProgressUpdateRunnable(UpgradeStore store) {
        this.store = store;
    }

    public void run() {
        try {
            if (store.pointsMeter != null) {
                store.pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }
}
