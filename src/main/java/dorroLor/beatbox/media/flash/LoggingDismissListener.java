/*
 * Runs the same dismissal sequence as its counterpart but first writes a debug log line. It
 * dismisses the dialog that fired the event and resets the activity orientation to unspecified. It
 * then removes the stored dialog from MainUiHelper's shared queue and shows the next one with a
 * slide-in animation. Nested finally blocks keep each later step running after an earlier one
 * fails.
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

final class LoggingDismissListener implements DialogInterface.OnDismissListener {
    final Context context;
    final Dialog dialog;

    LoggingDismissListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            BoomServiceX.BoomLogger.logDebug("UI Engine", "global onDismiss called for genericDialog.", false, true);
            // Acts on the event's dialog, since the parameter shadows the field.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cast fails for a non-Activity context.
            try {
                ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Show the next queued dialog with the entry animation.
                try {
                    MainUiHelper.dialogQueue.remove(this.dialog);
                    MainUiHelper.dialogQueue.get(0).show();
                    // The root view id is looked up by name in the skin package; getIdentifier
                    // returns 0 when the name is absent, and any failure that follows is caught
                    // below.
                    LinearLayout l = (LinearLayout) MainUiHelper.dialogQueue.get(0).findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
                    l.startAnimation(AnimationUtils.loadAnimation(AppConfig.skinContext, R.anim.push_in_diag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
