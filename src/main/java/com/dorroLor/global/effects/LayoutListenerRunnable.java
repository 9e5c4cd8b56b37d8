/*
 * Attaches a global layout listener to the stereo knob's RelativeLayout parent, handing it this
 * runnable along with the knob's layout params. The listener does the later work, after layout
 * passes have run, not this method. A parent that is not a RelativeLayout throws
 * ClassCastException, which is printed, and nothing is registered.
 */
package com.dorroLor.global.effects;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.RelativeLayout;

class LayoutListenerRunnable implements Runnable {
    final Context context;
    final StateListDrawable stereoKnobDrawable;
    final StateListDrawable tempoKnobDrawable;
    final GraphicEQ_Options options;
    final int x;
    final int y;

    LayoutListenerRunnable(GraphicEQ_Options options, Context context, int x, int y, StateListDrawable stereoKnobDrawable, StateListDrawable tempoKnobDrawable) {
        this.options = options;
        this.context = context;
        this.x = x;
        this.y = y;
        this.stereoKnobDrawable = stereoKnobDrawable;
        this.tempoKnobDrawable = tempoKnobDrawable;
    }

    @Override
    public void run() {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.options.stereoKnob.getLayoutParams();
            RelativeLayout parent = (RelativeLayout)this.options.stereoKnob.getParent();
            // Same object as parent, fetched a second time; both references are passed to the
            // listener.
            RelativeLayout observedParent = (RelativeLayout)this.options.stereoKnob.getParent();
            observedParent.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this, layoutParams, parent, observedParent));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
