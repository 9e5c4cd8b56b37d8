/*
 * Click listener that closes the dialog it was built with; a failure while dismissing is printed
 * rather than thrown.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		try
		{
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	DialogDismissClickListener(Dialog dialog)
	{
		this.dialog = dialog;
	}

	final Dialog dialog;
}
