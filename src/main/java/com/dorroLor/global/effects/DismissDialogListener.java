/*
 * Click listener that closes the dialog it was built with; any exception from dismiss is printed
 * and otherwise ignored.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final GraphicEQ_Options options;
    final Dialog dialog;

    DismissDialogListener(GraphicEQ_Options options, Dialog dialog) {
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
