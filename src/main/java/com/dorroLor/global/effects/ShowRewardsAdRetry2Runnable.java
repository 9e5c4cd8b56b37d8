/*
 * UI-thread step for the third attempt of RewardsRetryThread. It asks MainUiHelper to show an
 * interstitial ad with the parent's context and prints and drops any exception.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class ShowRewardsAdRetry2Runnable implements Runnable {

    final RewardsRetryThread parent;

    ShowRewardsAdRetry2Runnable(RewardsRetryThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // The flag arguments are the same in all three attempt runnables.
            MainUiHelper.showFacebookInterstitial(false, false, false, false, true, false, parent.preferences.context);
        } catch (Exception e) {e.printStackTrace();}
    }
}
