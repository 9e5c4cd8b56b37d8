/*
 * Click handler that closes the given dialog and credits store.pointsEarned to the point total
 * kept in BoomServiceX.mObsPreferences. It then reports the result through store.handler and
 * refreshes store.pointsMeter.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class AwardPointsClickListener implements View.OnClickListener {
    final UpgradeStore store;
    final Dialog dialog;
    AwardPointsClickListener(UpgradeStore store, Dialog dialog) {
        this.store = store;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        try {
            try{
                dialog.dismiss();
                // A positive amount is added to the stored total: 300 earned on 500 stored saves
                // 800 and sets the meter to 800. Zero only shows a message, and a negative amount
                // does nothing beyond closing the dialog.
                if (store.pointsEarned > 0)
                {
                    FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, store.pointsEarned + FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                    MainUiHelper.postUiMessage(store.handler, "You have gained " + store.pointsEarned + " points", false);
                    if (store.pointsMeter != null){
                        store.pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
                    }
                }
                else if (store.pointsEarned == 0) {
                    MainUiHelper.postUiMessage(store.handler, "You have already completed this action. No points earned!", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }
}
