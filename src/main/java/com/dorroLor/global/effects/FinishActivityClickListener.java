/*
 * Click handler that closes the UpgradeStore activity by calling finish on it, and prints any
 * exception that call throws.
 */
package com.dorroLor.global.effects;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final UpgradeStore store;

    FinishActivityClickListener(UpgradeStore store) {
        this.store = store;
    }

    public void onClick(View v) {
        try {
            store.finish();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        finally{

        }
    }
}
