/*
 * Handles the No button of the delete-theme confirmation by only dismissing the dialog. The theme
 * is left as it is, and any exception from dismissing is printed and swallowed.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener{
final Dialog dialog ;
final ThemeMenuClickListener owner ;
	DeleteCancelListener(ThemeMenuClickListener menuListener, Dialog dialog) {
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
