/*
 * SplashLoaderThread runs this on the UI thread when startup ends, and it calls openPreferences on
 * the splash activity.
 */
package com.dorroLor.global.effects;

class SplashFinishRunnable implements Runnable {

    final SplashLoaderThread thread;
    SplashFinishRunnable(SplashLoaderThread thread) {
        this.thread = thread;
    }

    public void run() {
        thread.activity.openPreferences();
    }
}
