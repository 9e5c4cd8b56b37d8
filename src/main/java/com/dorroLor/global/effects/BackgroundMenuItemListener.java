/*
 * Handles a click on one background entry. The customise entry opens the colour picker with the
 * stored texture. Any other entry records its gradient id, drops the stored custom texture and the
 * cached gradient, then reloads the background through the options screen.
 */
package com.dorroLor.global.effects;

import android.view.MenuItem;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.ThemeImageRenderer;

/**
 * A Backgrounds menu item: "Customize" (an id containing "current") opens the colour picker for
 * the surface texture; any other item makes its gradient the background and reloads the skin.
 */
class BackgroundMenuItemListener implements MenuItem.OnMenuItemClickListener {
	final GraphicEQ_Options options;
	final svglib.AppState.ThemeEntry background;

	BackgroundMenuItemListener(GraphicEQ_Options ref, svglib.AppState.ThemeEntry background) {
		this.options = ref;
		this.background = background;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		try {
			if (background.id.contains("current")) {
				String[] defs = new String[2];
				defs[0] = "theme_surface_texture";
				// This value is null when no custom texture has been stored yet.
				defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_surface_texture", null);

				MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
			} else {
				BoomServiceX.sharedMediaPrefs.edit().putString("theme_surface_texture_id", background.id).remove("theme_surface_texture").apply();
				ThemeImageRenderer.currentGradientId = background.id;
				// Nulling the cached gradient makes the reload build it again from the new id.
				ThemeImageRenderer.currentBackgroundGradient = null;
				options.startBackgroundLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
