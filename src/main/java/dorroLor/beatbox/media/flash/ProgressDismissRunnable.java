/*
 * Closes the shared progress dialog if it is showing, then clears the shared handler's queue.
 * DelayedDismissThread posts it a few seconds after posting the ad.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.BoomServiceX;

class ProgressDismissRunnable implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            if (MainUiHelper.progressDialog != null && MainUiHelper.progressDialog.isShowing())
            {
                MainUiHelper.progressDialog.dismiss();

                try
                {
                    // Passing null removes all pending callbacks and messages on the shared
                    // handler, not only those of this sequence.
                    BoomServiceX.mHandler.removeCallbacksAndMessages(null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
            // Retries the dismiss after a failure; if the dialog is null, this throws again and
            // the exception is printed.
            try
            {
                MainUiHelper.progressDialog.dismiss();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    ProgressDismissRunnable(DelayedDismissThread thread)
    {
        this.thread = thread;
    }

    final DelayedDismissThread thread;
}
