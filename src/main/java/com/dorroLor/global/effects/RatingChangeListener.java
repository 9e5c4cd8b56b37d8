/*
 * Reacts when the store's points meter changes after points are awarded. It refreshes the upgrade
 * list, then shows at most one one-time congratulation tip for the highest reward tier that
 * FFmpegPlayer.getAppVersionBool reports as reached. UpgradeItemClickListener attaches it to
 * pointsMeter and supplies the adapter, the context and the preferences used here.
 */
package com.dorroLor.global.effects;

import android.widget.RatingBar;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final UpgradeItemClickListener listener;

    RatingChangeListener(UpgradeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only programmatic changes are handled, such as setProgress after an award; a change made
        // by the user's touch does nothing.
        if (!fromUser) {
            try {
                listener.adapter.notifyDataSetChanged();
                // Tiers are tested in the order 1, 2, 3 and stop at the first true one. Each tip
                // has its own hide_ preference key passed to showTipOnce.
                if (FFmpegPlayer.getAppVersionBool(BoomServiceX.mObsPreferences, 1))
                    MainUiHelper.showTipOnce("Congrats! You have just gained 5 stars, you can now use the 3D Stereo Effects, enjoy!",
                            "hide_last_reward_tips", listener.holder.loaderThread.store.context, AppConfig.prefs, true);
                else if (FFmpegPlayer.getAppVersionBool(BoomServiceX.mObsPreferences, 2))
                    MainUiHelper.showTipOnce("Congrats! You have just fully unlocked Ultra Mode Bass & Treble effects along " +
                                    "with Crossfading and Tempo/Pitch adjustment options, enjoy!",
                            "hide_second_reward_tips", listener.holder.loaderThread.store.context, AppConfig.prefs, true);
                else if (FFmpegPlayer.getAppVersionBool(BoomServiceX.mObsPreferences, 3))
                    MainUiHelper.showTipOnce("Congrats! You have just fully unlocked the Ultra Mode 10 Band Graphic Equalizer, enjoy!",
                            "hide_first_reward_tips", listener.holder.loaderThread.store.context, AppConfig.prefs, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
