/*
 * Run by EqualizerInitRunnable 200 ms after setup: reaches the options through that runnable,
 * applies saved values first, then refreshes the EQ text views, printing any failure.
 */
package com.dorroLor.global.effects;

class PostInitRunnable implements Runnable {
    final EqualizerInitRunnable initRunnable;

    PostInitRunnable(EqualizerInitRunnable initRunnable) {
        this.initRunnable = initRunnable;
    }

    @Override
    public void run() {
        try {
            this.initRunnable.options.applySavedValues();
            this.initRunnable.options.refreshEqTextViews(this.initRunnable.options.activityContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
