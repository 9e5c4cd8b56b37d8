/*
 * Opens a colour picker for one themed element, chosen by the clicked item's title. Each branch
 * builds a two-element array holding a preference key and that key's stored value, which is null
 * when unset. It passes the array to showColorPickerDialog along with the title, the string
 * "rotation" and two flags. Titles are matched with contains in a fixed order, and some branches
 * test a second keyword, so the first matching keyword decides which element is edited.
 */
package com.dorroLor.global.effects;

import android.view.MenuItem;
import dorroLor.beatbox.media.flash.MainUiHelper;

class ThemeOptionClickListener implements MenuItem.OnMenuItemClickListener {
final GraphicEQ_Options options ;
	ThemeOptionClickListener(GraphicEQ_Options ref) {
		options = ref ;
	}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// This becomes true once the chain finishes, even when no branch or sub-branch
			// matched. It stays false only if an exception was thrown.
			boolean returnValue = false ;
			
			try {
		
				// Order matters because an earlier keyword shadows later ones. For example, a
				// title containing both SeekBar and Thumb goes to the SeekBar branch and never
				// reaches Thumb.
				if (item.getTitle().toString().contains("Logo")) {
					
					// defs[0] is the preference key and defs[1] is that key's current stored
					// value. Every branch fills the array the same way.
					String[] defs = new String[2] ;
					defs[0] = "theme_logo_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_logo_gradient", null) ;
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
					
				} else if (item.getTitle().toString().contains("Action Bar")) {
					
					// This test needs "Action Bar" with a space, so an "ActionBar Menu" title
					// skips it and reaches its own branch below.
					String[] defs = new String[2] ;
					defs[0] = "theme_logo_background_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_logo_background_gradient", null) ;
					
					// Unlike the Logo picker, both trailing flags are true here. They are also
					// true for the visual bars, visual display, speaker, seekbar, both thumb and
					// both media button pickers.
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
					
				} else if (item.getTitle().toString().contains("Text")) {
					
					// A Text title that matches neither Coloured nor White opens nothing, but the
					// click still counts as handled.
					if (item.getTitle().toString().contains("Coloured")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_text_colored";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_text_colored", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
						
					} else if (item.getTitle().toString().contains("White")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_text_whites";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_text_whites", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
						
					}
					
				} else if (item.getTitle().toString().contains("ActionBar Menu")) {
					
					String[] defs = new String[2] ;
					defs[0] = "theme_menu_bg_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_menu_bg_gradient", null) ;
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
					
				} else if (item.getTitle().toString().contains("Icons")) {
					
					// Action is tested before Menu. Action picks the coloured icons gradient and
					// Menu picks the white icons one.
					if (item.getTitle().toString().contains("Action")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_colored_icons_gradient";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_colored_icons_gradient", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
						
					} else if (item.getTitle().toString().contains("Menu")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_white_icons_gradient";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_white_icons_gradient", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
						
					}
					
				} else if (item.getTitle().toString().contains("Visual")) {
					
					// Within the visual group, Bar is tested before Outline and Display, so any
					// title holding Bar goes to the bars picker.
					if (item.getTitle().toString().contains("Bar")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_visual_bars_gradient";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_visual_bars_gradient", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
						
					} else if (item.getTitle().toString().contains("Outline")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_visual_outline_color";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_visual_outline_color", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
						
					} else if (item.getTitle().toString().contains("Display")) {
						
						String[] defs = new String[2] ;
						defs[0] = "theme_visual_display_gradient";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
						
					}
					
				} else if (item.getTitle().toString().contains("Speaker")) {
					
					String[] defs = new String[2] ;
					defs[0] = "theme_speaker_background_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_speaker_background_gradient", null) ;
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
					
				} else if (item.getTitle().toString().contains("Info Display")) {
					
					
					String[] defs = new String[2] ;
					defs[0] = "theme_info_display_gradient";
					
					// An info display gradient shorter than 10 characters counts as absent, and
					// the visual display gradient is offered instead. For example, an unset key
					// reads as "", which has length 0, so it falls back. defs[0] still names the
					// info display key.
					if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() < 10) {
					
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null) ;
						
					} else {
						
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null) ;
						
					}
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", false, false);
					
				} else if (item.getTitle().toString().contains("SeekBar")) {
					
					String[] defs = new String[2] ;
					defs[0] = "theme_seekbars_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_gradient", null) ;
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
					
				} else if (item.getTitle().toString().contains("Thumb")) {
					
					if (item.getTitle().toString().contains("Surface")) {
						
						// A Thumb title needs Surface or Outline to open anything. Surface wins
						// when both appear.
						String[] defs = new String[2] ;
						defs[0] = "theme_seekbars_thumb_surface_gradient";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_thumb_surface_gradient", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
						
					} else if (item.getTitle().toString().contains("Outline")) {

						String[] defs = new String[2] ;
						defs[0] = "theme_seekbars_thumb_background_gradient";
						defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_thumb_background_gradient", null) ;
						
						MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);

					}
					
				} else if (item.getTitle().toString().contains("Media Button Surface")) {
					
					// The Media Button entries are matched by their full phrase. The nested
					// Outline tests above apply only under Visual and Thumb, so they never catch
					// these titles.
					String[] defs = new String[2] ;
					defs[0] = "theme_media_buttons_surface_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_media_buttons_surface_gradient", null) ;
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
					
				} else if (item.getTitle().toString().contains("Media Button Outline")) {
					
					String[] defs = new String[2] ;
					defs[0] = "theme_media_buttons_background_gradient";
					defs[1] = BoomServiceX.sharedMediaPrefs.getString("theme_media_buttons_background_gradient", null) ;
					
					MainUiHelper.showColorPickerDialog(options.activityContext, item.getTitle().toString(), defs, "rotation", true, true);
					
				} else if (item.getTitle().toString().contains("Backgrounds")) {
					
				}
				
				// A title that opened no picker still reaches this point and is reported as
				// handled.
				returnValue = true ;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return returnValue ;
			
		}

	}
