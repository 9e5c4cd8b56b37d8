/*
 * Handles the Yes button of the delete-theme confirmation. It starts a DeleteThemeThread, which
 * reads the owner and the theme name from this listener, and then closes the dialog.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class DeleteOkListener implements View.OnClickListener {
final ThemeMenuClickListener owner ;
final String themeName ;
final Dialog dialog ;
	DeleteOkListener(ThemeMenuClickListener menuListener, String theme, Dialog dialog) {
		owner = menuListener ;
		themeName = theme ;
		this.dialog = dialog ;
	}

							@Override
							public void onClick(View v) {
								try {
									
								new DeleteThemeThread(DeleteOkListener.this).start() ;
								
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									 // The dismissal sits in finally, so the dialog closes even if
									 // starting the thread throws.
									 dialog.dismiss();
								}

								}

						}
