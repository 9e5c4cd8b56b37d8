/*
 * Background thread that waits six seconds and then posts an AdShowRunnable to the shared handler.
 * It then schedules a ProgressDismissRunnable on every path, so the loading dialog is taken down
 * even if posting the ad failed.
 */
package dorroLor.beatbox.media.flash;

import android.os.Build;

import com.dorroLor.global.effects.BoomServiceX;

class DelayedDismissThread extends Thread
{
    @Override
    public void run()
    {

        try
        {
            try
            {
                // The sleep runs on this thread rather than the handler's; an interrupt only ends
                // the wait early.
                Thread.sleep(6000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            BoomServiceX.mHandler.post(new AdShowRunnable(this));
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            // This runs in finally, so the dismissal is always scheduled, and its delay counts
            // from the moment it is posted here.
            try
            {
                // Older ARM CPUs keep the progress dialog up longer
                int delay = 3000;
                // Example: an ABI of armeabi-v6 or plain armeabi gives 8000 ms, while armeabi-v7a
                // matches neither test and keeps 3000.
                if (Build.CPU_ABI.contains("armeabi-v6") || Build.CPU_ABI.equalsIgnoreCase("armeabi"))
                {
                    delay = 8000;
                }
                BoomServiceX.mHandler.postDelayed(new ProgressDismissRunnable(this), delay);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    DelayedDismissThread(ProgressDialogRunnable progressTask)
    {
        this.progressTask = progressTask;
    }

    final ProgressDialogRunnable progressTask;
}
