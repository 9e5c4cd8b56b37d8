/*
 * Saves the current theme on a worker thread, under the name held by the clicked
 * OverwriteOkListener. It then has the options activity rebuild its menu. A failure is printed,
 * and the rebuild is skipped.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class OverwriteThread extends Thread {
final OverwriteOkListener clickHandler ;
	OverwriteThread(OverwriteOkListener handler) {
		clickHandler = handler ;
	}

		@Override
		public void run() {
		     try {
				MainUiHelper.saveCurrentTheme(clickHandler.owner.options.activityContext, clickHandler.themeName);

				((GraphicEQ_Options)clickHandler.owner.options.activityContext).invalidateOptionsMenu() ;
				 
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}
