/*
 * Sets the store's points meter to the stored point total. PartnerPageLikeThread posts it after a
 * partner-page reward; errors such as a null meter are only printed.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class PartnerProgressRunnable implements Runnable {
    final PartnerPageLikeThread thread;

    PartnerProgressRunnable(PartnerPageLikeThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            thread.listener.holder.loaderThread.store.pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
