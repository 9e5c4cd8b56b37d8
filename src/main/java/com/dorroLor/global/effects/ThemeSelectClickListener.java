/*
 * Menu handler that turns a theme choice into writes on BoomServiceX.sharedMediaPrefs, then calls
 * MainUiHelper.resetThemeToDefault or loadCustomTheme to rebuild the theme preferences. The
 * built-in colour variants set their flag, clear every theme key, and then restore the logo
 * background gradient. Stored themes come from the boomcap_music_themes list. Each path that
 * records theme_currently_active then calls options.startBackgroundLoad. The handler returns true
 * when the choice was applied and false when a write outside the inner try blocks threw.
 */
package com.dorroLor.global.effects;

import android.view.MenuItem;
import dorroLor.beatbox.media.flash.MainUiHelper;

/**
 * Applies a theme chosen from the Themes menu: four built-in names first, then stored themes split
 * by menu order.
 */
class ThemeSelectClickListener implements MenuItem.OnMenuItemClickListener {
/**
 * Supplies activityContext for the theme helpers and receives startBackgroundLoad; it is set once
 * in the constructor.
 */
final GraphicEQ_Options options ;
	ThemeSelectClickListener(GraphicEQ_Options ref) {
		options = ref ;
	}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {

				// Built-ins match the whole title ignoring case. Each sets at most one of the
				// three colour flags before the reset, and Default sets none.
				if (item.getTitle().toString().equalsIgnoreCase("Default")) {
					
					// Each flag goes through its own editor and apply, so the three writes are
					// queued separately rather than as one transaction.
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_pink_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_gold_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_turquoise_theme", false).apply() ;
					
					// resetThemeToDefault removes only the keys in MainUiHelper.THEME_KEYS and
					// commits them, so the three colour flags written above survive it.
					MainUiHelper.resetThemeToDefault(options.activityContext);
					
					// Written after resetThemeToDefault, so this value is what remains whatever
					// the reset stored for the key.
					BoomServiceX.sharedMediaPrefs.edit().putString("theme_logo_background_gradient", "rbCopyFromBackground_90.0").apply() ;
					
					// Recording the active theme and starting the background load have their own
					// try, so a failure here still returns true. The stored name keeps the item's
					// own casing.
					try {
						
						// cache our current theme
						BoomServiceX.sharedMediaPrefs.edit().putString("theme_currently_active", item.getTitle().toString()).apply() ;
						
						// If the preference write throws, startBackgroundLoad is skipped, because
						// both share this try.
						options.startBackgroundLoad() ;

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else if (item.getTitle().toString().equalsIgnoreCase("Pink")) {
					
					// Pink follows the same sequence as Default, with only enable_pink_theme set
					// to true.
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_pink_theme", true).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_gold_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_turquoise_theme", false).apply() ;
					
					MainUiHelper.resetThemeToDefault(options.activityContext);
					
					BoomServiceX.sharedMediaPrefs.edit().putString("theme_logo_background_gradient", "rbCopyFromBackground_90.0").apply() ;
					
					try {
						
						// cache our current theme
						BoomServiceX.sharedMediaPrefs.edit().putString("theme_currently_active", item.getTitle().toString()).apply() ;
						
						options.startBackgroundLoad() ;

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else if (item.getTitle().toString().equalsIgnoreCase("Gold")) {
					
					// Gold follows the same sequence, with enable_gold_theme as the only flag set.
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_pink_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_gold_theme", true).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_turquoise_theme", false).apply() ;
					
					MainUiHelper.resetThemeToDefault(options.activityContext);
					
					BoomServiceX.sharedMediaPrefs.edit().putString("theme_logo_background_gradient", "rbCopyFromBackground_90.0").apply() ;
					
					try {
						
						// cache our current theme
						BoomServiceX.sharedMediaPrefs.edit().putString("theme_currently_active", item.getTitle().toString()).apply() ;
						
						options.startBackgroundLoad() ;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else if (item.getTitle().toString().equalsIgnoreCase("Turquoise")) {
					
					// Turquoise follows the same sequence, with enable_turquoise_theme as the only
					// flag set.
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_pink_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_gold_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_turquoise_theme", true).apply() ;
					
					MainUiHelper.resetThemeToDefault(options.activityContext);
					
					BoomServiceX.sharedMediaPrefs.edit().putString("theme_logo_background_gradient", "rbCopyFromBackground_90.0").apply() ;
					
					try {
						
						// cache our current theme
						BoomServiceX.sharedMediaPrefs.edit().putString("theme_currently_active", item.getTitle().toString()).apply() ;
						
						options.startBackgroundLoad() ;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else if (item.getOrder() <= 1) {

					// Items with order 1 or less load with false, false and become the recorded
					// active theme. Other items load with true, false and neither update
					// theme_currently_active nor start a background load.
					MainUiHelper.loadCustomTheme(options.activityContext, item.getTitle().toString(), false, false);

					// Unlike the built-in themes, the stored-theme paths leave the three colour
					// flags as they were. loadCustomTheme catches its own failures, so a name
					// missing from the list still reaches this block and is recorded as active.
					try {
						
						// cache our current theme
						BoomServiceX.sharedMediaPrefs.edit().putString("theme_currently_active", item.getTitle().toString()).apply() ;
						
						options.startBackgroundLoad() ;

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					
					// load our saved theme
					MainUiHelper.loadCustomTheme(options.activityContext, item.getTitle().toString(), true, false);
					
				}
					
				// Reached after every branch that finishes, including a stored theme that was not
				// found, since loadCustomTheme only logs that case.
				return true ;

			} catch(Exception e) {
				// Catches failures from the title lookups, the flag writes and the gradient
				// writes. Failures inside the inner try blocks never reach here.
				e.printStackTrace();
			}
			
			// Reached only when a load or preference write above throws.
			return false ;
			
		}

	}
