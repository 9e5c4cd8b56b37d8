/*
 * Puts back the audio stream that was active before a calibration test and closes the test dialog
 * when the user answers No.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class CancelConfigClickListener implements View.OnClickListener {

    final CalibrationMenuListener parent;
    final int stream;
    final Dialog dialog;

    CancelConfigClickListener(CalibrationMenuListener parent, int stream, Dialog dialog) {
        this.parent = parent;
        this.stream = stream;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Writing back the saved value undoes the change CalibrationMenuListener made before
            // it opened the dialog.
            BoomServiceX.DEFAULT_AUDIO_STREAM = stream;
            dialog.dismiss();
        } catch (Exception e) {e.printStackTrace();}
    }
}
