/*
 * Handles the OK button of the invitation notes dialog by opening a Facebook App Invite that
 * carries the app link and a randomly chosen preview image. InviteDialogRunnable creates this
 * listener with its dialog, and the dialog is closed whatever happens. The store context is cast
 * to Activity, because the invite dialog needs one.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

class InviteDialogClickListener implements View.OnClickListener {
    final InviteDialogRunnable parentRunnable;
    final Dialog dialog;

    InviteDialogClickListener(InviteDialogRunnable parentRunnable, Dialog dialog) {
        this.parentRunnable = parentRunnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            try {
                String refID = "";

                try {
                    // refID is taken only when referralIDLevel2 is stored and is not the text
                    // "null" in any letter case.
                    if ((AppConfig.prefs.getString("referralIDLevel2", null) != null) && !AppConfig.prefs.getString("referralIDLevel2", "null").equalsIgnoreCase("null")) {
                        refID = AppConfig.prefs.getString("referralIDLevel2", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String urlMain = null;

                int randomNum = ((int) (Math.random() * 6)) + 1;

                int random2 = ((int) (Math.random() * 6)) + 1;

                // random2 is 1 to 6, so image 1 is used for 2 to 6 (five chances in six) and image
                // 2 only for 1.
                urlMain = (random2 >= 2) ?
                        "http://www.audio-vendor.example/Images/misc/eq_ultra/app_invite_image_1.png"
                        : "http://www.audio-vendor.example/Images/misc/eq_ultra/app_invite_image_2.png";

                // The invite is shown only when the SDK says it can be. A context that is not an
                // Activity makes the cast throw; that is printed by the catch below.
                if (com.facebook.share.widget.AppInviteDialog.canShow()) {

                    AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                            .setPreviewImageUrl(urlMain).build();

                    new AppInviteDialog((Activity) parentRunnable.thread.listener.holder.loaderThread.store.context).show(content);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            // Dismissing in finally closes the notes dialog whether or not the invite opened.
            dialog.dismiss();
        }
    }
}
