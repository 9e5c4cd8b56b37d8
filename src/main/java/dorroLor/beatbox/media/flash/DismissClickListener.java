/*
 * Closes the given dialog when its view is clicked, printing any exception from dismiss instead of
 * rethrowing it.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final Dialog dialog;

    DismissClickListener(final Dialog dialog)
    {
        this.dialog=dialog;
    }

    @Override
    public void onClick(final View v)
    {
        try {
                dialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
