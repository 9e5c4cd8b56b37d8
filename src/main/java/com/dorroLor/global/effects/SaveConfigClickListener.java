/*
 * When the user answers Yes, stores the stream under test as ultra_stream_config and shows the
 * menu item's title in the parent's calibration caption.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;

class SaveConfigClickListener implements View.OnClickListener {

    final CalibrationMenuListener parent;
    final MenuItem item;
    final Dialog dialog;

    SaveConfigClickListener(CalibrationMenuListener parent, MenuItem item, Dialog dialog) {
        this.parent = parent;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed in finally, so it goes away even if saving or setting the text
        // throws.
        try {
            // CalibrationMenuListener already set DEFAULT_AUDIO_STREAM before the test, so this
            // only stores it.
            BoomServiceX.sharedMediaPrefs.edit().putInt("ultra_stream_config", BoomServiceX.DEFAULT_AUDIO_STREAM).apply();
            final String source = item.getTitle().toString();
            parent.calibrationText.setText("Calibration (" + source + ")");
        } catch (Exception e) {e.printStackTrace();} finally {dialog.dismiss();}
    }
}
