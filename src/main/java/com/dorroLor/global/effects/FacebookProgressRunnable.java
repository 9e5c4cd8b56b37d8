/*
 * Sets the store's points meter to the current stored point total. FacebookPageLikeThread posts it
 * 200 ms after awarding points; any failure, such as a null meter, is only printed.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class FacebookProgressRunnable implements Runnable {
    final FacebookPageLikeThread thread;

    FacebookProgressRunnable(FacebookPageLikeThread thread) {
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
