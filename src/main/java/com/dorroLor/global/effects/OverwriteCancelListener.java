/*
 * Handles the No button of the overwrite confirmation by only dismissing the dialog. The active
 * theme is not saved, and any exception from dismissing is printed.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class OverwriteCancelListener implements View.OnClickListener{
final Dialog dialog ;
final ThemeMenuClickListener owner ;
	OverwriteCancelListener(ThemeMenuClickListener menuListener, Dialog dialog) {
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
