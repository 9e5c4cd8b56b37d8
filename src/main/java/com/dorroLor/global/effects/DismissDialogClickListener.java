/*
 * Click handler that dismisses the dialog it was built with. ReverbPresetClickListener attaches it
 * to the No button of its points dialog, and any exception from dismissal is only printed.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ReverbPresetClickListener parent;

    final Dialog dialog;

    DismissDialogClickListener(final ReverbPresetClickListener parent,
            final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try { // Close the dialog after buttons press
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
