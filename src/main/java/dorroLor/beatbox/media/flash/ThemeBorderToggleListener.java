/*
 * Stores a per-theme border flag: each toggle writes the button's checked state as a boolean under
 * the active theme's name plus _show_border.
 */
package dorroLor.beatbox.media.flash;

import android.widget.CompoundButton;

import com.dorroLor.global.effects.BoomServiceX;

final class ThemeBorderToggleListener implements CompoundButton.OnCheckedChangeListener {
    ThemeBorderToggleListener() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                // The active theme name is read on every toggle, so with no theme_currently_active
                // saved the key is Default_show_border.
                BoomServiceX.sharedMediaPrefs.edit().putBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + "_show_border", true).apply();
            } else {
                BoomServiceX.sharedMediaPrefs.edit().putBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + "_show_border", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
