/*
 * Builds and shows the invitation notes dialog on the thread of the store's handler, where
 * InviteThread posts it. The dialog's views are found by resource name in the skin package. Its OK
 * button gets an InviteDialogClickListener, and its parent layout gets an opening animation. Any
 * missing view or failed lookup throws and is printed, so the dialog may stay unshown or
 * unanimated.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import dorroLor.beatbox.media.flash.MainUiHelper;

class InviteDialogRunnable implements Runnable {
    final InviteThread thread;

    InviteDialogRunnable(InviteThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        try {
            Dialog dialog = MainUiHelper.createMessageDialog("Invitation Notes",
                    "You will gain 300 points each time a friend accepts your App Invite.",
                    thread.listener.holder.loaderThread.store.context);
            // Ids are looked up by name in AppConfig.skinPackageName. An unknown name gives 0,
            // findViewById then returns null, and the exception is caught below.
            int btnID = AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName);
            Button dialogBtn = (Button) dialog.findViewById(btnID);
            dialogBtn.setText("OK");
            // OK both dismisses this dialog and opens the Facebook invite.
            dialogBtn.setOnClickListener(new InviteDialogClickListener(this, dialog));
            dialog.show();
            // The parent layout is looked up after show(). Its animation comes from the app's own
            // R resources, while the view ids come from the skin package.
            int parentID = AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName);
            LinearLayout layout = (LinearLayout) dialog.findViewById(parentID);
            Animation animation = AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim);
            layout.startAnimation(animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
