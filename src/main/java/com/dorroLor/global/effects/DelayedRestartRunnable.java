/*
 * Runnable whose run asks the service instance kept in BoomServiceX.globalContext to restart its
 * thread. With no instance stored it does nothing, and any exception is printed.
 */
package com.dorroLor.global.effects;

class DelayedRestartRunnable implements Runnable {
    final AddonListLoaderThread thread;

    DelayedRestartRunnable(AddonListLoaderThread thread) {
        this.thread = thread;
    }

    /** Restarts the audio thread that the loader interrupted. */
    public void run() {
        try {
            if (BoomServiceX.globalContext != null) {
                ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
