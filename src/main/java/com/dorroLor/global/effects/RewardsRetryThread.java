/*
 * Background thread that asks the UI thread up to three times to show an interstitial ad. Between
 * attempts it sleeps six seconds while MainUiHelper.interstitialAd is still null or not loaded.
 * Each attempt is posted to the activity's UI thread. At the end a done runnable is posted through
 * MainUiHelper.uiHandler.
 */
package com.dorroLor.global.effects;

import android.app.Activity;

import dorroLor.beatbox.media.flash.MainUiHelper;

class RewardsRetryThread extends Thread {

    final Preferences preferences;

    RewardsRetryThread(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            try {
                ((Activity) preferences.context).runOnUiThread(new ShowRewardsAdRunnable(this));
                // The load state is read right after posting, so it may reflect the state before
                // the posted attempt has run on the UI thread.
                if (MainUiHelper.interstitialAd == null || (MainUiHelper.interstitialAd != null && !MainUiHelper.interstitialAd.isAdLoaded())) {
                    BoomServiceX.BoomLogger.logVerbose("Adverts", "Rewards Retry Attempt 1: showFBAds not yet loaded lets wait and try again.", true, true);
                    Thread.sleep(6000);
                    ((Activity) preferences.context).runOnUiThread(new ShowRewardsAdRetry1Runnable(this));
                    if (MainUiHelper.interstitialAd == null || (MainUiHelper.interstitialAd != null && !MainUiHelper.interstitialAd.isAdLoaded())) {
                        BoomServiceX.BoomLogger.logVerbose("Adverts", "Rewards Retry Attempt 2: showFBAds not yet loaded lets wait and try again.", true, true);
                        Thread.sleep(6000);
                        ((Activity) preferences.context).runOnUiThread(new ShowRewardsAdRetry2Runnable(this));
                    }
                }
            } catch (InterruptedException e) {e.printStackTrace();}
        } finally {
            // This is in finally so the done runnable is posted even when an interrupted sleep or
            // any earlier step throws.
            try {MainUiHelper.uiHandler.post(new RewardsRetryDoneRunnable(this));} catch (Exception e) {e.printStackTrace();}
        }
    }
}
