/*
 * Stores a per-theme reverse flag, keyed by the active theme name, then the key given at
 * construction, then _use_reverse.
 */
package dorroLor.beatbox.media.flash;

import android.widget.CompoundButton;

import com.dorroLor.global.effects.BoomServiceX;

final class ThemeReverseToggleListener implements CompoundButton.OnCheckedChangeListener {
    final String themeKey;

    ThemeReverseToggleListener(String key) {
        this.themeKey = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                // The active theme is read on every toggle; with no theme saved and a key of
                // _bars, the entry is Default_bars_use_reverse.
                BoomServiceX.sharedMediaPrefs.edit().putBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + this.themeKey + "_use_reverse", true).apply();
            } else {
                BoomServiceX.sharedMediaPrefs.edit().putBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + this.themeKey + "_use_reverse", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
