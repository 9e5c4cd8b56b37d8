/*
 * Handles the No button of the new-theme input dialog by only dismissing it. Nothing is saved, and
 * any exception from dismissing is printed and swallowed.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class SaveDialogCancelListener implements View.OnClickListener{
final Dialog dialog ;
final ThemeMenuClickListener owner ;
	SaveDialogCancelListener(ThemeMenuClickListener menuListener, Dialog dialog) {
		owner = menuListener ;
		this.dialog = dialog ;
	}

			@Override
			public void onClick(View v) {
				try {
					
					dialog.dismiss() ;
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

	}
