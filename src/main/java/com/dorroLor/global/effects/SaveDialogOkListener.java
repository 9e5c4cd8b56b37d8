/*
 * Handles the Yes button of the new-theme input dialog. It starts a SaveThemeThread, which later
 * reads the typed title from the field kept here, and then closes the dialog.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveDialogOkListener implements View.OnClickListener {
final ThemeMenuClickListener owner ;
final EditText text ; 
final Dialog dialog ;
	SaveDialogOkListener(ThemeMenuClickListener menuListener, EditText text, Dialog dialog) {
		owner = menuListener ;
		this.text = text ;
		this.dialog = dialog ;
	}

			@Override
			public void onClick(View v) {
				try {
					
					new SaveThemeThread(SaveDialogOkListener.this).start() ;
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dismissal is in finally, so the dialog closes even when the thread
					// cannot be started.
					dialog.dismiss();
				}

			}

	}
