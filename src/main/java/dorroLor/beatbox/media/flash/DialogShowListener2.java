package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.content.DialogInterface;

final class DialogShowListener2 implements DialogInterface.OnShowListener {
    final Dialog dialog;

    DialogShowListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        try {
            // Styles the stored dialog, not the callback argument; failures are only printed.
            MainUiHelper.styleDialogWindow(this.dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
