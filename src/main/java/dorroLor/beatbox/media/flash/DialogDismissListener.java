/*
 * Handles a queued dialog's dismissal in stages: it logs and dismisses the dialog, releases the
 * activity's locked screen orientation, then removes the dialog from MainUiHelper.dialogQueue and
 * shows whichever dialog is now first. The next dialog replays the push_in_diag animation on its
 * dialogParent layout, looked up in the skin package. Nested finally blocks make each stage run
 * even when the one before it throws.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class DialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final Context context;
  final Dialog dialog;

  DialogDismissListener(Context context, Dialog dialog)
  {
    this.context = context;
    this.dialog = dialog;
  }
  
  public void onDismiss(DialogInterface dialogInterface)
  {
    try
    {
      BoomServiceX.BoomLogger.logDebug("UI Engine", "global onDismiss called for genericDialog.", false, true);
      dialogInterface.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        ((Activity)this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        dialogInterface.dismiss();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Drop this dialog from the queue and bring up the next one with its entry animation
        try
        {
          MainUiHelper.dialogQueue.remove(this.dialog);
          // If the queue is empty after the removal, get(0) throws and the empty catch ends the
          // method, so no further dialog appears.
          MainUiHelper.dialogQueue.get(0).show();
          ((LinearLayout)MainUiHelper.dialogQueue.get(0).findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName))).startAnimation(AnimationUtils.loadAnimation(AppConfig.skinContext, R.anim.push_in_diag));
        }
        catch (Exception e) {}
      }
    }
  }
}
