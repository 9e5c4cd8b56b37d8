/*
 * Saves a theme's chosen color mode as one string preference on click, then starts a
 * ThemeRefreshThread for the named theme. The checked radio button picks the mode, the pickers
 * supply ARGB ints for the simple and gradient modes, and every saved value ends with the float
 * stored under themeTypeNameKey.
 */
package dorroLor.beatbox.media.flash;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class ThemeApplyClickListener implements View.OnClickListener {
    final RadioGroup colorModeGroup;
    final Context context;
    final Dialog dialog;
    final ColorPicker primaryPicker;
    final ColorPicker secondaryPicker;
    final ColorPicker tertiaryPicker;
    final String themeInfoKey;
    final String themeTypeNameKey;
    final String themeName;

    ThemeApplyClickListener(RadioGroup modeGroup, String infoKey, String typeNameKey, ColorPicker primary, ColorPicker secondary, ColorPicker tertiary, String themeName, Context ctx, Dialog dlg) {
        this.colorModeGroup = modeGroup;
        this.themeInfoKey = infoKey;
        this.themeTypeNameKey = typeNameKey;
        this.primaryPicker = primary;
        this.secondaryPicker = secondary;
        this.tertiaryPicker = tertiary;
        this.themeName = themeName;
        this.context = ctx;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        try {
            String colorSaveValue = null;
            int checkedId = this.colorModeGroup.getCheckedRadioButtonId();
            // Each value is the mode name and an underscore, then fields joined by underscores,
            // ending with the float under themeTypeNameKey, or 0.0 if it is absent. For example,
            // gradient colors -65536, -16711936 and -16776961 with 90.0 are saved as
            // rbUseGradientEffect_-65536_-16711936_-16776961_90.0.
            if (checkedId == R.id.rbUseDefault) {
                BoomServiceX.sharedMediaPrefs.edit().putString(this.themeInfoKey, "rbUseDefault_" + BoomServiceX.sharedMediaPrefs.getFloat(this.themeTypeNameKey, 0.0f)).apply();
            } else if (checkedId == R.id.rbUseSimpleColor) {
                colorSaveValue = "rbUseSimpleColor_" + this.primaryPicker.getColor() + "_" + this.primaryPicker.getColor() + "_" + this.primaryPicker.getColor() + "_" + BoomServiceX.sharedMediaPrefs.getFloat(this.themeTypeNameKey, 0.0f);
                BoomServiceX.sharedMediaPrefs.edit().putString(this.themeInfoKey, colorSaveValue).apply();
            } else if (checkedId == R.id.rbUseGradientEffect) {
                colorSaveValue = "rbUseGradientEffect_" + this.primaryPicker.getColor() + "_" + this.secondaryPicker.getColor() + "_" + this.tertiaryPicker.getColor() + "_" + BoomServiceX.sharedMediaPrefs.getFloat(this.themeTypeNameKey, 0.0f);
                BoomServiceX.sharedMediaPrefs.edit().putString(this.themeInfoKey, colorSaveValue).apply();
            } else {
                BoomServiceX.sharedMediaPrefs.edit().putString(this.themeInfoKey, "rbCopyFromBackground_" + BoomServiceX.sharedMediaPrefs.getFloat(this.themeTypeNameKey, 0.0f)).apply();
            }
            // Started only after the write is queued, and skipped if an earlier step throws.
            new ThemeRefreshThread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is in a finally block so the dialog closes even when reading the pickers or
            // preferences fails.
            this.dialog.dismiss();
        }
    }
}
