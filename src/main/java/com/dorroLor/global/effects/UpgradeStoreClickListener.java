/*
 * Click handler for the Yes button of the reverb points dialog. It builds an intent for the
 * UpgradeStore activity with action store and launches it through the service instance when
 * globalContext is set. The dialog is dismissed in the finally block, so it closes even when the
 * launch fails or globalContext is null.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class UpgradeStoreClickListener implements View.OnClickListener {

    final ReverbPresetClickListener parent;

    final Dialog dialog;

    UpgradeStoreClickListener(final ReverbPresetClickListener parent,
            final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try { // Intent action to start the Upgrade Store screen
            Intent upgradeStore = new Intent(parent.equalizer.activityContext,
                    UpgradeStore.class);
            upgradeStore.setAction("store");
            if (BoomServiceX.globalContext != null) {
                ((BoomServiceX) BoomServiceX.globalContext)
                        .startActivity(upgradeStore, parent.equalizer.activityContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // Close the dialog after buttons press
            dialog.dismiss();
        }
    }
}
