/*
 * Runs a one-off background start-up sequence for the equalizer screen. Unless the layout type is
 * Pitch, it starts a PresetCopyThread, posts an EqViewInflater to the screen's handler, sleeps for
 * a second, then posts a ToggleButtonInitializer with a further one-second delay.
 */
package com.dorroLor.global.effects;

import android.os.Build;

class DelayedInitThread extends Thread {

    final GraphicEQ_Options equalizer;

    final long startTime;

    DelayedInitThread(final GraphicEQ_Options equalizer,
            final long startTime) {
        this.equalizer = equalizer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            // The comparison ignores case, so a layout type of "pitch" also skips every step
            // below.
            if (equalizer.layoutType.equalsIgnoreCase("Pitch")) {
                /* ignore this init for pitch control */
            } else {
                new PresetCopyThread(DelayedInitThread.this).start();

                equalizer.handler.post(new EqViewInflater(DelayedInitThread.this));

                try {
                    // The sleep and the post delay together put the toggle set-up at least two
                    // seconds after the inflater was posted. Both go through the same handler, so
                    // the inflater runs first.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!Build.CPU_ABI.contains("armeabi-v6")) {
                        Build.CPU_ABI.equalsIgnoreCase("armeabi");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                equalizer.handler.postDelayed(new ToggleButtonInitializer(DelayedInitThread.this), 1000);

            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // stopped here.
            e.printStackTrace();
        } catch (java.lang.RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
