/*
 * Calls AdapterRefreshRunnable.run directly instead of posting it, so it runs on whichever thread
 * runs this, for the Preferences held by the retry thread.
 */
package com.dorroLor.global.effects;

/**
 * Posted when the rewards advert attempts end: clears the progress dialog and refreshes the list.
 */
class RewardsRetryDoneRunnable implements Runnable {

    final RewardsRetryThread parent;

    RewardsRetryDoneRunnable(RewardsRetryThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        new AdapterRefreshRunnable(parent.preferences).run();
    }
}
