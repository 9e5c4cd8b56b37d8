/*
 * Creates the shared loading dialog in MainUiHelper.progressDialog for AddonListLoaderThread;
 * ListSetupRunnable and LoadingTimeoutRunnable later dismiss it.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class ShowLoadingDialogRunnable implements Runnable {
    final AddonListLoaderThread thread;

    ShowLoadingDialogRunnable(AddonListLoaderThread thread) {
        this.thread = thread;
    }

    public void run() {
        try{
            // The condition reduces to null or not showing, so a dialog that is already showing is
            // kept rather than replaced.
            if (MainUiHelper.progressDialog != null && !MainUiHelper.progressDialog.isShowing() || MainUiHelper.progressDialog == null) {
                MainUiHelper.progressDialog = MainUiHelper.createLoadingDialog(thread.store.context, "",
                        "Loading\nPlease wait... ", true, true);
            }

        }catch(Exception ex){
            if (BoomServiceX.isLoggingEnabled){
                ex.printStackTrace();
            }
        }
    }
}
