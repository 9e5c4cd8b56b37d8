/*
 * Saves the current theme on a worker thread, under the title typed into the input dialog. It then
 * has the options activity rebuild its menu, unless the save throws.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class SaveThemeThread extends Thread {
final SaveDialogOkListener clickHandler ;
	SaveThemeThread(SaveDialogOkListener handler) {
		clickHandler = handler ;
	}

						@Override
						public void run() {
						     try {
						    	 
									// The title is read when the thread runs, not at the click. An
									// empty field passes an empty name through unchanged.
									MainUiHelper.saveCurrentTheme(clickHandler.owner.options.activityContext, clickHandler.text.getText().toString());

									((GraphicEQ_Options)clickHandler.owner.options.activityContext).invalidateOptionsMenu() ;
								 
							} catch(Exception e) {
								e.printStackTrace();
							}
						}

					}
