/*
 * Handles a dialog's dismissal in three steps. It dismisses the dialog that fired the event and
 * resets the activity's requested orientation to unspecified. It then drops the stored dialog from
 * the shared queue in MainUiHelper and shows the queue's new head with a slide-in animation. Each
 * step sits in a finally block, so a failure in one still lets the next run.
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
import com.dorroLor.global.effects.R;

final class ContextDismissListener implements DialogInterface.OnDismissListener {
    final Context context;
    final Dialog dialog;

    ContextDismissListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The parameter shadows the field, so this acts on the dialog that raised the event.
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
                    // Removes the stored dialog, not the parameter; if the queue is empty
                    // afterwards, get(0) throws and the catch below swallows it.
                    MainUiHelper.dialogQueue.remove(this.dialog);
                    MainUiHelper.dialogQueue.get(0).show();
                    LinearLayout l = (LinearLayout) MainUiHelper.dialogQueue.get(0).findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
                    l.startAnimation(AnimationUtils.loadAnimation(AppConfig.skinContext, R.anim.push_in_diag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
