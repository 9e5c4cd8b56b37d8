/*
 * Show listener that passes the dialog stored at construction, not the one onShow receives, to
 * MainUiHelper.styleDialogWindow with false once the dialog appears on screen.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener
{

    @Override
    public void onShow(DialogInterface dialog)
    {
        try {
            MainUiHelper.styleDialogWindow(this.dialog, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    DialogShowListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    final Dialog dialog;
}
