/*
 * On click, calls BoomServiceX.stopForegroundCompat(1) only if built with stopService true, then
 * dismisses the dialog. If the stop call throws, dismiss is skipped and the exception is printed.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.view.View;

import com.dorroLor.global.effects.BoomServiceX;

final class StopServiceClickListener implements View.OnClickListener
{
    final boolean stopService;
    final Dialog dialog;

    StopServiceClickListener(boolean stopService, final Dialog dialog)
    {
        this.stopService=stopService;
        this.dialog=dialog;
    }

    @Override
    public void onClick(final View v)
    {
        try {
            if(stopService)
                BoomServiceX.stopForegroundCompat(1);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
