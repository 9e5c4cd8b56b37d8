/*
 * Stores a float preference each time a compound button is toggled: 90.0 when checked and 0.0 when
 * unchecked, under the key given at construction, in BoomServiceX.sharedMediaPrefs.
 */
package dorroLor.beatbox.media.flash;

import android.widget.CompoundButton;

import com.dorroLor.global.effects.BoomServiceX;

final class FloatPrefToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The preference key written on every toggle; it is fixed for the listener's life.
     */
    final String prefKey;

    FloatPrefToggleListener(String key) {
        this.prefKey = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        try {
            if (checked) {
                BoomServiceX.sharedMediaPrefs.edit().putFloat(this.prefKey, 90.0f).apply();
            } else {
                BoomServiceX.sharedMediaPrefs.edit().putFloat(this.prefKey, 0.0f).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
