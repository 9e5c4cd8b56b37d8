/*
 * Click handler that only closes the dialog it was given. No preference, file or preset state is
 * touched, so cancelling leaves everything as it was.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class DeletePresetCancelListener implements View.OnClickListener {
    final GraphicEQ_Options options;
    final Dialog dialog;

    DeletePresetCancelListener(GraphicEQ_Options options, Dialog dialog) {
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Exceptions from dismiss are only logged, so the click handler never throws.
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
