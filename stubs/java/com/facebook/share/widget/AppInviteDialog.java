// Stand-in for the Facebook SDK's AppInviteDialog: with no Facebook app and no network it can never show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    public void show(AppInviteContent content) {
    }
}
