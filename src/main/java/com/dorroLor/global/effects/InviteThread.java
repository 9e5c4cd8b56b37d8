/*
 * Runs off the UI thread. If MainUiHelper has no access token tracker yet, it first fetches the
 * Facebook profile name. It then posts InviteDialogRunnable to the store's handler, where the
 * notes dialog is built.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class InviteThread extends Thread {
    final UpgradeItemClickListener listener;

    InviteThread(UpgradeItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (MainUiHelper.accessTokenTracker == null)
                MainUiHelper.fetchFacebookProfileName(listener.holder.loaderThread.store.context);

            listener.holder.loaderThread.store.handler.post(new InviteDialogRunnable(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
