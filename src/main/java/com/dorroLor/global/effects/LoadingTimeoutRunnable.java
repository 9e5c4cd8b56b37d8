/*
 * Posted 50 seconds after AddonListLoaderThread starts. If the shared loading dialog is still
 * showing, it closes it and posts a timeout message. If ListSetupRunnable has already dismissed
 * the dialog, it does nothing.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class LoadingTimeoutRunnable implements Runnable {
    final AddonListLoaderThread thread;

    LoadingTimeoutRunnable(AddonListLoaderThread thread) {
        this.thread = thread;
    }

    public void run() {
        try{
            if (MainUiHelper.progressDialog != null && MainUiHelper.progressDialog.isShowing()) {
                MainUiHelper.progressDialog.dismiss();
                MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Request timed out, please ensure that data or wifi connection is active.", false);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
