/*
 * Runnable that closes the shared MainUiHelper.progressDialog opened by ProgressDialogShower; the
 * isShowing check makes a second run harmless, and any failure is printed instead of thrown.
 */
package dorroLor.beatbox.media.flash;

/**
 * Closes the share task's progress dialog once the media has been handed on.
 */
final class ProgressDialogDismisser implements Runnable
{
    ProgressDialogDismisser(MediaShare.ShareTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        try
        {
            if (MainUiHelper.progressDialog != null && MainUiHelper.progressDialog.isShowing())
                MainUiHelper.progressDialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final MediaShare.ShareTask task;
}
