/*
 * Handles the menu entry that deletes an equalizer preset. It finds the currently selected preset
 * in the submenu and asks the options screen to confirm the deletion, or it tells the user to pick
 * a preset first.
 */
package com.dorroLor.global.effects;

import android.view.MenuItem;
import android.view.SubMenu;
import dorroLor.beatbox.media.flash.MainUiHelper;

class DeletePresetClickListener implements MenuItem.OnMenuItemClickListener {
final GraphicEQ_Options options ;
final SubMenu menu ;
	DeletePresetClickListener(GraphicEQ_Options ref, SubMenu sub) {
		options = ref ;
		menu = sub ;
	}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				
				// The stored preset id defaults to -1. If no item has that id, findItem gives null
				// and the user is asked to choose a preset.
				MenuItem preset = menu.findItem(BoomServiceX.sharedMediaPrefs.getInt("eq_current_preset_id", -1));

				// The delete entry itself and any unchecked item are refused, so only a checked,
				// real preset reaches the dialog. The title is compared after lowercasing.
				if (preset != null && !preset.getTitle().toString().toLowerCase().contains("delete") && preset.isChecked()) {

					// strip the check mark prefix from the preset title
					options.showDeletePresetDialog(preset.getTitle().toString().replaceAll("\u2713  ", ""));

				} else {

					MainUiHelper.postUiMessageDetailed(options.handler, "Please select the Preset you want to be deleted.", true, 500, true);

				}

				return true ;

			} catch(Exception e) {
				
				MainUiHelper.postUiMessageDetailed(options.handler, "Opps, an error has occurred", true, 500, true) ;
				
				e.printStackTrace();
			}

			// This is reached only after an exception, so false tells the menu the click was not
			// consumed.
			return false ;

		}

}
