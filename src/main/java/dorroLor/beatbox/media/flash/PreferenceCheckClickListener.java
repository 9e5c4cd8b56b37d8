/*
 * Click listener that stores the check box's current state as a boolean under the given key in the
 * supplied shared preferences, then dismisses the dialog.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class PreferenceCheckClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		try
		{
			if (checkBox.isChecked())
			{
				// commit writes synchronously before the dialog closes; an exception in either
				// branch skips the dismiss, so the dialog stays open.
				preferences.edit().putBoolean(key, true).commit();
			}
			else
			{
				preferences.edit().putBoolean(key, false).commit();
			}
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	PreferenceCheckClickListener(CheckBox checkBox, SharedPreferences preferences, String key, Dialog dialog)
	{
		this.checkBox = checkBox;
		this.preferences = preferences;
		this.key = key;
		this.dialog = dialog;
	}

	final CheckBox checkBox;
	final SharedPreferences preferences;
	final String key;
	final Dialog dialog;
}
