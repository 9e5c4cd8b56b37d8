/*
 * Starts the ad sequence by showing a loading dialog through MainUiHelper, unless one is already
 * visible. It then starts a DelayedDismissThread that later shows the ad chosen by isFacebook and
 * closes the dialog. The thread keeps this object so that AdShowRunnable can read the flag.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;

import com.dorroLor.global.effects.BoomServiceX;

final class ProgressDialogRunnable implements Runnable
{
    ProgressDialogRunnable(boolean isFacebook, Context context)
    {
        this.isFacebook = isFacebook;
        this.context = context;
    }

    @Override
    public void run()
    {
        BoomServiceX.BoomLogger.logVerbose("Adverts", "showAdvertProgressDialog called", true, true);

        try
        {
            // A new dialog is created when the shared one is null or hidden, so a visible dialog
            // is reused rather than stacked.
            if ((MainUiHelper.progressDialog != null && !MainUiHelper.progressDialog.isShowing()) || MainUiHelper.progressDialog == null)
            {
                String message;
                if (isFacebook)
                    message = "Interrupting for FB Advertisement\nPlease Wait...";
                else
                    message = "Interrupting for Advertisement\nPlease Wait...";
                MainUiHelper.progressDialog = MainUiHelper.createLoadingDialog(context, "", message, true, false);
            }
        }
        catch (Exception e)
        {
            if (!BoomServiceX.isLoggingEnabled) e.printStackTrace();
        }

        // The thread is started outside the try, so the timed ad and the dismissal still run if
        // creating the dialog failed.
        new DelayedDismissThread(this).start();
    }

    final boolean isFacebook;
    final Context context;

}
