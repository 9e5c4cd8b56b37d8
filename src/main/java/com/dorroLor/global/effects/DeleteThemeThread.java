/*
 * Deletes the named custom theme on a worker thread, then asks the options activity to rebuild its
 * menu. Both the context and the name come through the clicked DeleteOkListener and its owner.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class DeleteThemeThread extends Thread {
final DeleteOkListener clickHandler ;

	DeleteThemeThread(DeleteOkListener handler) {
		clickHandler = handler ;
	}

									@Override
									public void run() {
									     // If the deletion throws, the error is printed and the
									     // menu is not refreshed.
									     try {
												MainUiHelper.deleteCustomTheme(clickHandler.owner.options.activityContext, clickHandler.themeName);
				
												((GraphicEQ_Options)clickHandler.owner.options.activityContext).invalidateOptionsMenu() ;
				
										} catch(Exception e) {
											e.printStackTrace();
										}
									}

								}
