/*
 * Click listener bound to one dialog at construction, so a view can close that dialog without
 * holding a reference to it.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class StoreDialogDismissListener implements View.OnClickListener {
    final UpgradeStore store;
    /**
     * The same dialog instance is dismissed on every click, however many times the view is
     * clicked.
     */
    final Dialog dialog;

    StoreDialogDismissListener(UpgradeStore store, Dialog dialog) {
        this.store = store;
        this.dialog = dialog;
    }

    /**
     * Only dismisses the dialog; store is not used. An exception from dismiss is printed and
     * swallowed.
     */
    public void onClick(View v) {
        try {
            try{
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }
}
