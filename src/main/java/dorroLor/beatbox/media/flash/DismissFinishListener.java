/*
 * Dismiss listener that finishes the activity held as the context and stops the foreground service
 * when finishOnDismiss is set. It then resets the activity's orientation request, dismisses the
 * dialog and applies the push animations. Each step sits in its own try or finally block, so a
 * failure in one does not skip the later ones.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class DismissFinishListener implements DialogInterface.OnDismissListener
{

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        try
        {
            // A context that is not an Activity makes this cast throw; the catch prints it and
            // execution goes on to the next step.
            try
            {
                ((Activity) context).finish();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Only this step depends on finishOnDismiss; the activity is finished either way.
            if (finishOnDismiss) BoomServiceX.stopForegroundCompat(1);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            try
            {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // The instanceof check limits the push_in and push_out transition to Activity
                    // contexts.
                    if (context instanceof Activity)
                    {
                        ((Activity) context).overridePendingTransition(R.anim.push_in, R.anim.push_out);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    final Context context;
    final boolean finishOnDismiss;

    DismissFinishListener(Context context, boolean finishOnDismiss)
    {
        this.context = context;
        this.finishOnDismiss = finishOnDismiss;
    }

}
