package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog on any click; an exception from dismiss is logged and swallowed.
 */
final class DialogDismissListener2 implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
