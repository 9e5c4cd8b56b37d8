/*
 * Rewards the user once for liking the app's own Facebook page, after they come back from it. The
 * thread publishes itself in AppState.loaderThread and sleeps, then calls MainUiHelper.checkIsFan
 * with the page_id extra of the intent that opened the page. On success it adds 300 to the stored
 * point total and sets Action_FaceBookPageLike, which makes later taps on the item earn 0. It
 * reports through pointsEarned on the store object it shares with UpgradeItemClickListener.
 */
package com.dorroLor.global.effects;

import android.content.Intent;

import dorroLor.beatbox.media.flash.AppState;
import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class FacebookPageLikeThread extends Thread {
    final UpgradeItemClickListener listener;
    final Intent intent;

    FacebookPageLikeThread(UpgradeItemClickListener listener, Intent intent) {
        super();
        this.listener = listener;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            AppState.loaderThread = this;
            // Waits until interrupted once the page activity returns
            try {
                // 100,000,000 ms is about 27.8 hours; an interrupt lands in the catch below and
                // execution carries on to the fan check.
                Thread.sleep(100000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // checkIsFan's result picks either 300 or -1, so this thread never reaches the 0
            // branch further down.
            if (MainUiHelper.checkIsFan(listener.holder.loaderThread.store.context, intent.getStringExtra("page_id"))) {
                listener.holder.loaderThread.store.pointsEarned = 300;
                BoomServiceX.mObsPreferences.putBoolean("Action_FaceBookPageLike", true);
            } else {
                listener.holder.loaderThread.store.pointsEarned = -1;
            }

            if (listener.holder.loaderThread.store.pointsEarned > 0) {

                FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, listener.holder.loaderThread.store.pointsEarned + FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                MainUiHelper.postUiMessage(listener.holder.loaderThread.store.handler, "You have gained " + listener.holder.loaderThread.store.pointsEarned + " points", false);
                // The meter refresh goes to MainUiHelper.uiHandler 200 ms later instead of
                // touching the view from this background thread.
                MainUiHelper.uiHandler.postDelayed(new FacebookProgressRunnable(this), 200);
            } else if (listener.holder.loaderThread.store.pointsEarned == 0) {
                MainUiHelper.postUiMessage(listener.holder.loaderThread.store.handler, "You have already completed this action. No points earned!", false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
