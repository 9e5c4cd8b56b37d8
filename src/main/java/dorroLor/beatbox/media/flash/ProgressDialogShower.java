/*
 * Runnable that opens the loading dialog in the shared MainUiHelper.progressDialog slot, using the
 * share task's context, and leaves it for ProgressDialogDismisser to close.
 */
package dorroLor.beatbox.media.flash;

/**
 * Shows the share task's "please wait" dialog while the media is prepared.
 */
final class ProgressDialogShower implements Runnable
{
    ProgressDialogShower(MediaShare.ShareTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        try
        {
            // A dialog is only created when none is showing, so posting this twice does not stack
            // a second dialog over the first.
            if (MainUiHelper.progressDialog == null || !MainUiHelper.progressDialog.isShowing())
                MainUiHelper.progressDialog = MainUiHelper.createLoadingDialog(task.context, "", "Processing Media\nPlease wait...", true, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final MediaShare.ShareTask task;
}
