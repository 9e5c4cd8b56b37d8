/*
 * Handles the Yes button of the overwrite confirmation. It starts an OverwriteThread that saves
 * under the theme name captured when the dialog was built, and then closes the dialog.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

class OverwriteOkListener implements View.OnClickListener {
final ThemeMenuClickListener owner ;
final String themeName ;
final Dialog dialog ;
	OverwriteOkListener(ThemeMenuClickListener menuListener, String theme, Dialog dialog) {
		owner = menuListener ;
		themeName = theme ;
		this.dialog = dialog ;
	}

						@Override
						public void onClick(View v) {
							try {
								
								new OverwriteThread(OverwriteOkListener.this).start() ;
								
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// The dismissal is in finally, so the dialog closes even if
								// starting the thread fails.
								dialog.dismiss();
							}

						}

					}
