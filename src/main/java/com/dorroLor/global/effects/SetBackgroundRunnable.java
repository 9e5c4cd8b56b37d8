/*
 * Sets the EQ toggle's background to a StateListDrawable, whose look then follows the toggle's
 * view state; as a Runnable it can be posted, and failures are printed.
 */
package com.dorroLor.global.effects;

import android.graphics.drawable.StateListDrawable;

class SetBackgroundRunnable implements Runnable {
    final GraphicEQ_Options options;
    final StateListDrawable stateDrawable;

    SetBackgroundRunnable(GraphicEQ_Options options, StateListDrawable stateDrawable) {
        this.options = options;
        this.stateDrawable = stateDrawable;
    }

    @Override
    public void run() {
        try {
            this.options.eqToggle.setBackgroundDrawable(this.stateDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
